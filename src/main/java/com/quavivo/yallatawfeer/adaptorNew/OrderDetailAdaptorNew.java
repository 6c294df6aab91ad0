/*
 * Lists the products of a single order, showing each product's image, title, unit price, quantity
 * and total, and lets the user start a return for a product. Every row shares the order id given
 * to the constructor, while the product id is read from the row's own entry when its return icon
 * is tapped. Images load over the network through the image loader from AppController, and row
 * views are recycled through a tagged holder.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.ReturnPurchaseActivity;
import com.quavivo.yallatawfeer.models.OrderList;
import com.quavivo.yallatawfeer.utils.AppController;

import java.util.ArrayList;

public class OrderDetailAdaptorNew extends BaseAdapter {

    private Context context;
    /**
     * Taken from the application singleton at construction; getView fetches it again if it was
     * null then.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private ArrayList<OrderList> orderDetails;
    /**
     * Order that the listed products belong to; every row passes it to the return screen.
     */
    private String orderId;

    private static class ViewHolder {
        TextView title;
        TextView unitPrice;
        TextView quantity;
        TextView totalPrice;
        NetworkImageView thumbNail;
        ImageView returnProduct;
    }


    public OrderDetailAdaptorNew(Context context, ArrayList<OrderList> orderLists, String id) {
        this.context = context;
        this.orderDetails = orderLists;
        this.orderId = id;
    }

    @Override
    public int getCount() {
        return orderDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return orderDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.item_products_order_detail, null);

            holder.title = (TextView) view.findViewById(R.id.title);
            holder.unitPrice = (TextView) view.findViewById(R.id.unitPrice);
            holder.quantity = (TextView) view.findViewById(R.id.itemQuantity);
            holder.totalPrice = (TextView) view.findViewById(R.id.total);
            holder.thumbNail = (NetworkImageView) view.findViewById(R.id.avatar);
            holder.returnProduct = (ImageView) view.findViewById(R.id.imgReturn);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Fetches the loader again in case the singleton returned none when this adapter was
        // created.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        holder.thumbNail.setImageUrl(orderDetails.get(i).getImageUrl(), imageLoader);
        holder.title.setText(orderDetails.get(i).getTitle());
        holder.unitPrice.setText(orderDetails.get(i).getUnitPrice());
        // The quantity is joined onto a literal label, so a quantity of "2" shows as "Quantity:
        // 2".
        holder.quantity.setText("Quantity: " + orderDetails.get(i).getQuantity());
        holder.totalPrice.setText(orderDetails.get(i).getTotalPrice());
        // A new listener is attached on every bind, replacing the one from the row's previous
        // position; it captures i, so a tap opens the return screen for this row's product.
        holder.returnProduct.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, ReturnPurchaseActivity.class);
                intent.putExtra("orderId",orderId);
                intent.putExtra("productId", orderDetails.get(i).getProductId());
                // NEW_TASK is added because context may not be an Activity, and starting an
                // activity from a non-activity context requires that flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
