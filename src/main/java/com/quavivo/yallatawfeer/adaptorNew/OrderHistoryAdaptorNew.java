/*
 * Lists a customer's orders, one row per entry of orderDetails, showing the order id, date and
 * total, a preview of one product and a three-step progress indicator. The product for row i is
 * the entry at the same index in productDetails. The progress is built by scanning all of
 * historyDetails for entries whose order id matches this row's. Tapping a row opens the order
 * detail screen with the row's order id, total and quantity, and because rows are recycled through
 * a tagged holder, every field that differs between orders is rewritten on each bind.
 */
package com.quavivo.yallatawfeer.adaptorNew;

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

public class OrderHistoryAdaptorNew extends BaseAdapter {
    /**
     * One entry per row; its size is the row count.
     */
    private ArrayList<OrderList> orderDetails;
    /**
     * Matched to orderDetails by position rather than by order id.
     */
    private ArrayList<OrderList> productDetails;
    /**
     * History entries for all orders together; getView picks out the ones whose history order id
     * equals the row's order id.
     */
    private ArrayList<OrderList> historyDetails;
    /**
     * Image loader from the application singleton; getView fetches it again if it was null here.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Context context;

    private static class ViewHolder {
        /**
         * The circle fields are TextViews that are only given backgrounds here, switching between
         * the normal and selected step drawables.
         */
        TextView date, total, orderId, unitPrice, orderQuantity, title, txtStatusPending, txtStatusShipped,
                txtStatusComplete, circlePending, circleShipped, circleComplete;
        LinearLayout linMain;
        /**
         * line1 turns green once the order has one matching history entry, and line2 once it has
         * two.
         */
        View line1, line2;
        NetworkImageView thumbNail;
    }

    public OrderHistoryAdaptorNew(Context context, ArrayList<OrderList> orderDetails,
                                  ArrayList<OrderList> productDetails, ArrayList<OrderList> historyDetails) {
        this.context = context;
        this.orderDetails = orderDetails;
        this.productDetails = productDetails;
        this.historyDetails = historyDetails;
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
            view = mInflater.inflate(R.layout.order_history_items, null);

            holder.orderId = (TextView) view.findViewById(R.id.orderId);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.total = (TextView) view.findViewById(R.id.total);
            holder.linMain = (LinearLayout) view.findViewById(R.id.linMain);
            holder.thumbNail = (NetworkImageView) view.findViewById(R.id.avatar);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.orderQuantity = (TextView) view.findViewById(R.id.orderQuatity);
            holder.unitPrice = (TextView) view.findViewById(R.id.orderPrice);
            holder.txtStatusPending = (TextView) view.findViewById(R.id.statusPending);
            holder.txtStatusShipped = (TextView) view.findViewById(R.id.statusShipped);
            holder.txtStatusComplete = (TextView) view.findViewById(R.id.statusComplete);
            holder.circlePending = (TextView) view.findViewById(R.id.circlePending);
            holder.circleShipped = (TextView) view.findViewById(R.id.circleShipped);
            holder.circleComplete = (TextView) view.findViewById(R.id.circleComplete);
            holder.line1 = view.findViewById(R.id.lineOne);
            holder.line2 = view.findViewById(R.id.lineTwo);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // The order id is appended directly to the localized label string.
        holder.orderId.setText(context.getResources().getString(R.string.order_id)+ orderDetails.get(i).getOrderId());
        holder.date.setText(orderDetails.get(i).getDate());
        holder.total.setText(orderDetails.get(i).getTotalPrice());

        // productDetails may be shorter than orderDetails; a missing entry leaves the product
        // fields empty, so a recycled row does not keep the previous row's product.
        try {
            OrderList productList = productDetails.get(i);
            String url = productList.getImageUrl();
            // Spaces in the image URL are percent-encoded, so "a b.jpg" becomes "a%20b.jpg" before
            // the request is made.
            url  = url.replace(" ", "%20");

            holder.thumbNail.setImageUrl(url, imageLoader);
            holder.title.setText(productList.getTitle());
            holder.orderQuantity.setText(context.getResources().getString(R.string.quantity)+productList.getQuantity());
            holder.unitPrice.setText(productList.getUnitPrice());

        } catch (IndexOutOfBoundsException e) {
            e.getStackTrace();
            holder.thumbNail.setImageUrl(null, imageLoader);
            holder.title.setText("");
            holder.orderQuantity.setText("");
            holder.unitPrice.setText("");
        }
        // The listener is replaced on each bind and reads orderDetails at click time using the
        // captured position.
        holder.linMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", orderDetails.get(i).getOrderId());
                intent.putExtra("totalPrice", orderDetails.get(i).getTotalPrice());
                intent.putExtra("quantity", orderDetails.get(i).getQuantity());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Sets a static field of the detail activity to false before starting it; being
                // static, the value is shared by every instance of that activity.
                OrderDetailActivity.showTutorial = false;
                context.startActivity(intent);

            }
        });


        // Collects, in list order, the history entries whose order id matches this row's; the
        // whole history list is scanned again for every row that is bound.
        ArrayList<OrderList> historyOrderLsit  = new ArrayList<>();
        for (OrderList list : historyDetails) {
            int historyOrderId = AppUtils.getInteger(list.getHistoryOrderId());
            // The row's order id must parse as a decimal int, since Integer.parseInt throws
            // NumberFormatException otherwise.
            int orderId = Integer.parseInt(orderDetails.get(i).getOrderId());
            if (orderId == historyOrderId) {
                historyOrderLsit.add(list);
            }
        }

        // A recycled row can still show the previous order's progress and dates, so every step
        // starts as not reached.
        holder.txtStatusPending.setText(context.getResources().getString(R.string.status_pending));
        holder.txtStatusShipped.setText(context.getResources().getString(R.string.status_shipped));
        holder.txtStatusComplete.setText(context.getResources().getString(R.string.status_complete));
        holder.line1.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
        holder.line2.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
        holder.circlePending.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_normal));
        holder.circleShipped.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_normal));
        holder.circleComplete.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_normal));

        // Each history entry of this order advances the progress indicator by one step
        for (int j = 0; j < historyOrderLsit.size(); j++) {
            // The step reached depends only on an entry's position in the matched list, not on any
            // status it carries. For example, an order with two matching entries ends with the
            // pending and shipped circles selected, both lines green, and the complete step still
            // showing its default text.
            if (j == 0) {
                holder.txtStatusPending.setText(context.getResources().getString(R.string.approval_status_text)
                        + " " + historyOrderLsit.get(j).getHistoryDateAdded());
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.green_theme));
                holder.circlePending.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_selected));
                // Sets shipped back to normal; a second entry at j == 1 selects it again.
                holder.circleShipped.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_normal));
            } else if (j == 1) {
                holder.txtStatusShipped.setText(context.getResources().getString(R.string.approval_status_text) +
                        " " + historyOrderLsit.get(j).getHistoryDateAdded());
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.green_theme));
                holder.line2.setBackgroundColor(context.getResources().getColor(R.color.green_theme));
                holder.circlePending.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_selected));
                holder.circleShipped.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_selected));
            } else if (j == 2) {
                // A third entry selects all three circles and both lines; entries beyond the third
                // change nothing.
                holder.txtStatusComplete.setText(context.getResources().getString(R.string.approval_status_text) +
                        " " + historyOrderLsit.get(j).getHistoryDateAdded());
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.green_theme));
                holder.line2.setBackgroundColor(context.getResources().getColor(R.color.green_theme));
                holder.circlePending.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_selected));
                holder.circleShipped.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_selected));
                holder.circleComplete.setBackground(context.getResources().getDrawable(R.drawable.steps_indicator_order_selected));

            }
        }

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
