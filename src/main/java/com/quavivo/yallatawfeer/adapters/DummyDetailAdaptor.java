/*
 * Lists the lines of an order, with title, unit price, quantity and total, from OrderList items.
 * Each newly inflated row also schedules a tutorial bubble over its return icon. A Handler posts
 * three timed steps, measured from the inflation: it builds the bubble at 400 ms and hides it at
 * 600 ms and again at 3000 ms. Recycled rows only rebind their text, so the steps are queued once
 * per inflated row, not once per bind. All rows share a single TuotorialManager built from the
 * activity and context.
 */
package com.quavivo.yallatawfeer.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.helper.TuotorialManager;
import com.quavivo.yallatawfeer.models.OrderList;

import java.util.ArrayList;

public class DummyDetailAdaptor extends BaseAdapter {
    private Context context;
    private ArrayList<OrderList> orderDetails;
    private TuotorialManager tuotorialManager;
    /**
     * A no-argument Handler attaches to the Looper of the thread that builds the adapter, so the
     * posted steps run on that thread.
     */
    private Handler handler;

    public DummyDetailAdaptor(Context context, Activity activity, ArrayList<OrderList> orderDetails) {
        this.context = context;
        this.orderDetails = orderDetails;
        handler = new Handler();
        tuotorialManager = new TuotorialManager(activity, context);
    }


    @Override
    public int getCount() {
        return orderDetails.size();
    }

    @Override
    public Object getItem(int location) {
        return orderDetails.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_products_order_detail, null);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.unitPrice = (TextView) convertView.findViewById(R.id.unitPrice);
            holder.quantity = (TextView) convertView.findViewById(R.id.itemQuantity);
            holder.totalPrice = (TextView) convertView.findViewById(R.id.total);
            holder.thumbNail = (NetworkImageView) convertView.findViewById(R.id.avatar);
            holder.returnProduct = (ImageView) convertView.findViewById(R.id.imgReturn);

            // The runnables capture the final holder and run after getView has returned. Each one
            // targets the returnProduct view of the row that was inflated in this call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tuotorialManager.buildTutorial(holder.returnProduct, context.getResources().getString(R.string.order_history), context.getResources().getString(R.string.order_history_text));
                }
            }, 400);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tuotorialManager.hideTutorial();
                }
            }, 600);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tuotorialManager.hideTutorial();
                }
            }, 3000);

            // Storing the holder in the tag lets later binds of this recycled view skip both the
            // lookups and the tutorial scheduling.
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Only the text fields are rebound. Their values come from the OrderList at this position.
        holder.title.setText(orderDetails.get(position).getTitle());
        holder.unitPrice.setText(orderDetails.get(position).getUnitPrice());
        // The quantity gets a fixed prefix, so a quantity of "3" shows as "Quantity: 3".
        holder.quantity.setText("Quantity: " + orderDetails.get(position).getQuantity());
        holder.totalPrice.setText(orderDetails.get(position).getTotalPrice());
        return convertView;
    }

    /**
     * Cached subviews of one inflated row. returnProduct is the anchor for the tutorial bubble.
     */
    private static class ViewHolder {
        NetworkImageView thumbNail;
        TextView title, unitPrice, quantity, totalPrice;
        ImageView returnProduct;

    }
}
