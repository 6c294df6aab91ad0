/*
 * Lists the product lines of one order: each row shows an OrderList entry's image, title, unit
 * price, quantity and total, plus a return icon. getView inflates item_products_order_detail for
 * new rows, caches the six views in a ViewHolder tag and rebinds them on every call. Tapping the
 * return icon starts ReturnPurchaseActivity with the order id given to the constructor and that
 * row's product id, so all rows of one adapter share the same order.
 */
package com.quavivo.yallatawfeer.adapters;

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

public class OrderDetailAdaptor extends BaseAdapter {

    private Context context;
    private ArrayList<OrderList> orderDetails;
    /**
     * Volley image loader from AppController; getView fetches it again if it was null when the
     * adapter was built.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * The single order id shared by all rows and sent with each return request.
     */
    private String orderId;

    public OrderDetailAdaptor(Context context, ArrayList<OrderList> orderDetails, String orderId) {
        this.context = context;
        this.orderDetails = orderDetails;
        this.orderId = orderId;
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
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.item_products_order_detail, null);

            holder.title = (TextView) row.findViewById(R.id.title);
            holder.unitPrice = (TextView) row.findViewById(R.id.unitPrice);
            holder.quantity = (TextView) row.findViewById(R.id.itemQuantity);
            holder.totalPrice = (TextView) row.findViewById(R.id.total);
            holder.thumbNail = (NetworkImageView) row.findViewById(R.id.avatar);
            holder.returnProduct = (ImageView) row.findViewById(R.id.imgReturn);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        holder.thumbNail.setImageUrl(orderDetails.get(position).getImageUrl(), imageLoader);
        holder.title.setText(orderDetails.get(position).getTitle());
        holder.unitPrice.setText(orderDetails.get(position).getUnitPrice());
        // The label uses a fixed English prefix, e.g. quantity 3 shows as Quantity: 3.
        holder.quantity.setText("Quantity: " + orderDetails.get(position).getQuantity());
        holder.totalPrice.setText(orderDetails.get(position).getTotalPrice());

        // A new listener is set on each bind, replacing the one a recycled row carried, so a tap
        // always acts on this call's position.
        holder.returnProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ReturnPurchaseActivity.class);
                i.putExtra("orderId", orderId);
                // The product is looked up when the icon is tapped, so the list must still hold
                // this position at that time.
                i.putExtra("productId", orderDetails.get(position).getProductId());
                // NEW_TASK is needed when the context is not an Activity, since starting an
                // activity from such a context requires it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
        return row;
    }

    private static class ViewHolder {
        TextView title;
        NetworkImageView thumbNail;
        TextView unitPrice;
        TextView quantity;
        TextView totalPrice;
        ImageView returnProduct;

    }
}
