/*
 * Shows a list of CartProducts as rows with a thumbnail, name, price and quantity. The list passed
 * to the constructor is held by reference, so the caller changes it and then calls
 * notifyDataSetChanged to refresh the rows. getView inflates main_item_list only when there is no
 * view to recycle, caches the subviews in a ViewHolder, and then binds the product at that
 * position. The minus button is greyed out when the quantity is exactly 1, and hidden text views
 * keep the product id and image URL on the row.
 */
package com.quavivo.yallatawfeer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.models.CartProducts;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class DummyCartAdaptor extends BaseAdapter {
    private Context context;
    private List<CartProducts> cartProductsList;

    /**
     * Fetched at construction. getView fetches it again if it is still null at bind time.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();


    public DummyCartAdaptor(Context context, ArrayList<CartProducts> cartProductsList) {
        this.context = context;
        this.cartProductsList = cartProductsList;
    }


    @Override
    public int getCount() {
        return cartProductsList.size();
    }

    @Override
    public Object getItem(int location) {
        return cartProductsList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // All rows share the one type that getViewTypeCount reports.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {

            holder = new ViewHolder();
            // The inflater comes from the context's system service, and the row is inflated
            // without a parent.
            final LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.main_item_list, null);
            holder.thumbNail = (NetworkImageView) convertView.findViewById(R.id.avatar);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.addQuantity = (RelativeLayout) convertView.findViewById(R.id.add_quantity);
            holder.imgMinus = (ImageView) convertView.findViewById(R.id.imgMinus);
            holder.totalQuantity = (TextView) convertView.findViewById(R.id.total_quantity);
            holder.subQuantity = (RelativeLayout) convertView.findViewById(R.id.sub_quantity);
            holder.hiddenId = (TextView) convertView.findViewById(R.id.hidden_value);
            holder.hiddenUrl = (TextView) convertView.findViewById(R.id.hidden_url_value);
            holder.txtRemoveItem = (RelativeLayout) convertView.findViewById(R.id.remove_item);


            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }

        // Every field below is overwritten on each bind, so a recycled row never shows values from
        // its previous product.
        CartProducts cartProducts = cartProductsList.get(position);

        holder.thumbNail.setImageUrl(cartProducts.getThumbNail(), imageLoader);
        // The thumbnail URL and product id are also stored as text on the row, so code that holds
        // only the row view can read them back.
        holder.hiddenUrl.setText(cartProducts.getThumbNail());
        holder.hiddenId.setText(String.valueOf(cartProducts.getProductId()));
        holder.title.setText(cartProducts.getName());
        holder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Regular.ttf", context));
        holder.totalQuantity.setText(cartProducts.getQuantity());
        holder.price.setText(cartProducts.getProductPrice());

        // The minus state is decided by parsing the quantity text just set. "1" selects
        // minus_disable, and any other number selects btn_minus. Text that is not a number throws
        // NumberFormatException. Both branches set a background, so a recycled row does not keep
        // the old state.
        if (Integer.valueOf(holder.totalQuantity.getText().toString()) == 1) {
            holder.imgMinus.setBackground(context.getResources().getDrawable(R.drawable.minus_disable));
        } else {
            holder.imgMinus.setBackground(context.getResources().getDrawable(R.drawable.btn_minus));
        }

        holder.totalQuantity.setTypeface(FontUtils.getFontFromAssets("Lato-Medium.ttf", context));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * Cached subviews of one inflated row, stored in that row's tag.
     */
    private static class ViewHolder {
        NetworkImageView thumbNail;
        TextView title, price, totalQuantity, hiddenId, hiddenUrl;
        RelativeLayout addQuantity, subQuantity, txtRemoveItem;
        ImageView imgMinus;

    }
}
