/*
 * Fills the order history list, where each row combines three lists. orderDetails gives the order
 * id, date and total and sets the row count. productDetails, matched by position, gives one
 * product's image, title, quantity and price. historyDetails is scanned for entries whose history
 * order id equals the row's order id, and those entries, in list order, fill a three-step progress
 * tracker. getView inflates order_history_items for new rows, caches its sixteen views in a
 * ViewHolder tag, resets and rebinds them on every call, and wires the row to open
 * OrderDetailActivity for that order.
 */
package com.quavivo.yallatawfeer.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.OrderDetailActivity;
import com.quavivo.yallatawfeer.models.OrderList;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.AppUtils;

import java.util.ArrayList;

public class OrderHistoryAdaptor extends BaseAdapter {

    private Context context;
    private ArrayList<OrderList> orderDetails;
    /**
     * Matched to orders by position only, so entry i is taken to belong to order i; a shorter list
     * leaves the later rows without a product.
     */
    private ArrayList<OrderList> productDetails;
    /**
     * Flat list of status entries for all orders; getView filters it for each row by history order
     * id.
     */
    private ArrayList<OrderList> historyDetails;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public OrderHistoryAdaptor(Context context, ArrayList<OrderList> orderDetails, ArrayList<OrderList> productDetails, ArrayList<OrderList> historyDetails) {
        this.context = context;
        this.orderDetails = orderDetails;
        this.productDetails = productDetails;
        this.historyDetails = historyDetails;
    }

    @Override
    public int getCount() {
        // Rows follow orderDetails alone; the other two lists never change the count.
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
        ViewHolder holder = null;

        if (row == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.order_history_items, null);

            holder.orderId = (TextView) row.findViewById(R.id.orderId);
            holder.date = (TextView) row.findViewById(R.id.date);
            holder.total = (TextView) row.findViewById(R.id.total);
            holder.linMain = (LinearLayout) row.findViewById(R.id.linMain);
            holder.thumbNail = (NetworkImageView) row.findViewById(R.id.avatar);
            holder.title = (TextView) row.findViewById(R.id.title);
            holder.orderQuantity = (TextView) row.findViewById(R.id.orderQuatity);
            holder.unitPrice = (TextView) row.findViewById(R.id.orderPrice);
            holder.txtStatusPending = (TextView) row.findViewById(R.id.statusPending);
            holder.txtStatusShipped = (TextView) row.findViewById(R.id.statusShipped);
            holder.txtStatusComplete = (TextView) row.findViewById(R.id.statusComplete);
            holder.circlePending = (TextView) row.findViewById(R.id.circlePending);
            holder.circleShipped = (TextView) row.findViewById(R.id.circleShipped);
            holder.circleComplete = (TextView) row.findViewById(R.id.circleComplete);
            holder.line1 = row.findViewById(R.id.lineOne);
            holder.line2 = row.findViewById(R.id.lineTwo);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // The order id is appended directly after the order_id string, with no separator added in
        // code.
        holder.orderId.setText(context.getResources().getString(R.string.order_id) + orderDetails.get(position).getOrderId());
        holder.date.setText(orderDetails.get(position).getDate());
        // Date and total are shown as the order entry supplies them, with no formatting here.
        holder.total.setText(orderDetails.get(position).getTotalPrice());

        // productDetails may be shorter than orderDetails; such rows show no product rather than
        // the one a recycled row showed before.
        try {
            OrderList orderList = productDetails.get(position);

            // Spaces in the image URL are percent-encoded as %20 and other characters are passed
            // unchanged, e.g. img/red box.jpg becomes img/red%20box.jpg.
            String imgUrl = orderList.getImageUrl().replace(" ", "%20");
            holder.thumbNail.setImageUrl(imgUrl, imageLoader);
            holder.title.setText(orderList.getTitle());
            holder.orderQuantity.setText(context.getResources().getString(R.string.quantity) + orderList.getQuantity());
            holder.unitPrice.setText(orderList.getUnitPrice());

        } catch (IndexOutOfBoundsException e) {
            e.getStackTrace();
            // A null URL clears the image view instead of leaving the previous product's picture.
            holder.thumbNail.setImageUrl(null, imageLoader);
            holder.title.setText("");
            holder.orderQuantity.setText("");
            holder.unitPrice.setText("");
        }

        // The listener is replaced on every bind so a recycled row opens the order at its current
        // position.
        holder.linMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are read from orderDetails at tap time, so the list must still hold
                // this position when the row is tapped.
                Intent i = new Intent(context, OrderDetailActivity.class);
                i.putExtra("orderId", orderDetails.get(position).getOrderId());
                i.putExtra("totalPrice", orderDetails.get(position).getTotalPrice());
                // The quantity extra comes from the order entry, not from productDetails.
                i.putExtra("quantity", orderDetails.get(position).getQuantity());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Static flag on OrderDetailActivity, cleared just before the start so the opened
                // screen reads it as false.
                OrderDetailActivity.showTutorial = false;
                context.startActivity(i);
            }
        });

        // Matching entries keep their historyDetails order, and that order decides which step each
        // one fills.
        ArrayList<OrderList> matchedOrders = new ArrayList<>();
        for (OrderList orderList : historyDetails) {
            // History ids go through AppUtils.getInteger, while the order id is parsed with
            // Integer.parseInt, so a non-numeric order id throws NumberFormatException here.
            int historyOrderId = AppUtils.getInteger(orderList.getHistoryOrderId());
            if (Integer.parseInt(orderDetails.get(position).getOrderId()) == historyOrderId) {
                matchedOrders.add(orderList);
            }
        }

        // Every step starts as not reached, since a recycled row can still show the previous
        // order's progress and dates, and an order may have no history entry at all.
        holder.txtStatusPending.setText(context.getResources().getString(R.string.status_pending));
        holder.line1.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
        holder.circlePending.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_normal));
        holder.circleShipped.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_normal));
        holder.txtStatusShipped.setText(context.getResources().getString(R.string.status_shipped));
        holder.txtStatusComplete.setText(context.getResources().getString(R.string.status_complete));
        holder.line2.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
        holder.circleComplete.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_normal));

        // Each history entry marks the next order step as reached
        for (int i = 0; i < matchedOrders.size(); i++) {
            if (i == 0) {
                // Each reached step's label becomes the approval text followed by that entry's
                // added date.
                holder.txtStatusPending.setText(context.getResources().getString(R.string.approval_status_text) + " " + matchedOrders.get(i).getHistoryDateAdded());
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.green_theme));
                holder.circlePending.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_selected));
            } else if (i == 1) {
                holder.txtStatusShipped.setText(context.getResources().getString(R.string.approval_status_text) + " " + matchedOrders.get(i).getHistoryDateAdded());
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.green_theme));
                holder.line2.setBackgroundColor(context.getResources().getColor(R.color.green_theme));
                holder.circlePending.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_selected));
                holder.circleShipped.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_selected));
            } else if (i == 2) {
                // Only a third matching entry reaches this step, which marks all three circles and
                // both lines.
                holder.txtStatusComplete.setText(context.getResources().getString(R.string.approval_status_text) + " " + matchedOrders.get(i).getHistoryDateAdded());
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.green_theme));
                holder.line2.setBackgroundColor(context.getResources().getColor(R.color.green_theme));
                holder.circlePending.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_selected));
                holder.circleShipped.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_selected));
                holder.circleComplete.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_selected));
            }
        }

        return row;
    }

    /**
     * Caches all sixteen looked-up views; getView must set every one of them on each call because
     * rows are reused.
     */
    private static class ViewHolder {
        TextView orderId;
        TextView date;
        TextView total;
        LinearLayout linMain;
        NetworkImageView thumbNail;
        TextView title;
        TextView orderQuantity;
        TextView unitPrice;
        TextView txtStatusPending;
        TextView txtStatusShipped;
        TextView txtStatusComplete;
        View line1;
        View line2;
        TextView circlePending;
        TextView circleShipped;
        TextView circleComplete;
    }
}
