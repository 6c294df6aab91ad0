/*
 * Lists the products of a cart summary, one row each with title, unit price, total price and
 * quantity. Rows from summery_list_items are reused: the first call for a row inflates it and
 * stores a ViewHolder in the view's tag, and later calls with a recycled view read the holder
 * back. The adapter keeps a reference to the caller's list and does not copy it.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.models.CartProducts;

import java.util.ArrayList;
import java.util.List;

public class SummeryListAdapterNew extends BaseAdapter {

    private Context context;
    private List<CartProducts> cartProductsList;

    public SummeryListAdapterNew(Context context, ArrayList<CartProducts> cartProductsList) {
        this.context = context;
        this.cartProductsList = cartProductsList;
    }

    @Override
    public int getCount() {
        // The list must not be null, as its size is read directly.
        return cartProductsList.size();
    }

    @Override
    public Object getItem(int position) {
        return cartProductsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids follow order and are not tied to a product.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;


        // A view is inflated and its four TextViews looked up only when there is no recycled view;
        // otherwise the holder comes from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.summery_list_items, null);
            // Creates a ViewHolder and stores references to the children views
            // we want to bind data to.
            holder.title = (TextView) v.findViewById(R.id.productTitle);
            holder.unitPrice = (TextView) v.findViewById(R.id.unitPrice);
            holder.totalPrice = (TextView) v.findViewById(R.id.totalPrice);
            holder.totalQuantity = (TextView) v.findViewById(R.id.quantity);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getProductPrice fills the total column and getUnitPrice goes through String.valueOf, so
        // the unit price need not be a String.
        CartProducts data = cartProductsList.get(position);
        holder.totalPrice.setText(data.getProductPrice());
        holder.unitPrice.setText(String.valueOf(data.getUnitPrice()));
        holder.title.setText(data.getName());
        holder.totalQuantity.setText(data.getQuantity());
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        TextView title, totalQuantity, unitPrice, totalPrice;
    }

}
