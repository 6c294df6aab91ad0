/*
 * Lists past orders, with id, date and total, from OrderList items, and drives a timed walkthrough
 * over them. Each getView rebinds the row text, clears the handler's pending steps, and queues
 * three new ones: a bubble on the title at 1 s, a bubble on the pending status at 3 s, and a
 * simulated tap on the row at 5 s. The 3 s and 5 s steps first check the static
 * AppController.isStopTutorial flag. Tapping the row opens OrderDetailActivity with fixed extras,
 * sets that activity's static showTutorial flag and clears isStopTutorial.
 */
package com.quavivo.yallatawfeer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.quavivo.yallatawfeer.helper.TuotorialManager;
import com.quavivo.yallatawfeer.models.OrderList;
import com.quavivo.yallatawfeer.utils.AppController;

import java.util.ArrayList;

public class DummyHistoryAdaptor extends BaseAdapter {
    private Context context;
    private ArrayList<OrderList> orderDetails;
    private TuotorialManager tuotorialManager;
    /**
     * A single handler for the whole adapter, so clearing it at each bind cancels steps queued for
     * any row.
     */
    private Handler handler;


    /**
     * Fetched at construction. getView fetches it again if it is still null.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();


    public DummyHistoryAdaptor(Context context, Activity activity, ArrayList<OrderList> orderDetails) {
        this.context = context;
        this.orderDetails = orderDetails;
        // Bound to the constructing thread's Looper, so every step runs on that thread.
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
        final ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.order_history_items, null);

            holder.orderId = (TextView) convertView.findViewById(R.id.orderId);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.total = (TextView) convertView.findViewById(R.id.total);
            holder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);
            holder.thumbNail = (NetworkImageView) convertView.findViewById(R.id.avatar);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.orderQuantity = (TextView) convertView.findViewById(R.id.orderQuatity);
            holder.unitPrice = (TextView) convertView.findViewById(R.id.orderPrice);
            holder.txtStatusPending = (TextView) convertView.findViewById(R.id.statusPending);
            holder.txtStatusShipped = (TextView) convertView.findViewById(R.id.statusShipped);
            holder.txtStatusComplete = (TextView) convertView.findViewById(R.id.statusComplete);

            holder.circlePending = (TextView) convertView.findViewById(R.id.circlePending);
            holder.circleShipped = (TextView) convertView.findViewById(R.id.circleShipped);
            holder.circleComplete = (TextView) convertView.findViewById(R.id.circleComplete);

            holder.line1 = convertView.findViewById(R.id.lineOne);
            holder.line2 = convertView.findViewById(R.id.lineTwo);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }

        // The id follows the order_id string resource. For example, if that string is "Order ID:
        // ", id 12 shows as "Order ID: 12".
        holder.orderId.setText(context.getResources().getString(R.string.order_id) + orderDetails.get(position).getOrderId());
        holder.date.setText(orderDetails.get(position).getDate());
        holder.total.setText(orderDetails.get(position).getTotalPrice());

        // Each bind drops the steps an earlier bind queued, so one walkthrough runs, on the row
        // bound last.
        handler.removeCallbacksAndMessages(null);
        // The first step does not check isStopTutorial, so its bubble is built even when the
        // walkthrough has been stopped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tuotorialManager.buildTutorial(holder.title, context.getResources().getString(R.string.order_history), context.getResources().getString(R.string.order_history_text));
            }
        }, 1000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted runnables are messages with what 0, so removeMessages(0) also drops the 5
                // s step when the stop flag is set. Hiding the current bubble before building the
                // next keeps only one bubble on screen.
                if (!AppController.isStopTutorial) {
                    tuotorialManager.hideTutorial();
                    tuotorialManager.buildTutorial(holder.txtStatusPending, context.getResources().getString(R.string.order_history), context.getResources().getString(R.string.order_history_text));
                } else
                    handler.removeMessages(0);

            }
        }, 3000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppController.isStopTutorial) {
                    tuotorialManager.hideTutorial();
                    // performClick fires the click listener set below, as if the user had tapped
                    // the row, which moves the walkthrough to the detail screen.
                    holder.linMain.performClick();
                } else
                    handler.removeMessages(0);
            }
        }, 5000);

        // The listener is set again on every bind. Its extras are fixed values, not taken from
        // this row's OrderList, so every row opens the same detail. FLAG_ACTIVITY_NEW_TASK is
        // required when context is not an Activity.
        holder.linMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", "12");
                intent.putExtra("totalPrice", "BHD10.660");
                intent.putExtra("quantity", "4");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Both static flags are set before startActivity, so the new activity finds
                // showTutorial true and the stop flag cleared when it starts.
                OrderDetailActivity.showTutorial = true;
                AppController.isStopTutorial = false;
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Cached subviews of one inflated row. title, txtStatusPending and linMain are the views the
     * walkthrough targets.
     */
    private static class ViewHolder {
        TextView orderId, date, total;
        NetworkImageView thumbNail;
        TextView title, orderQuantity, unitPrice, txtStatusPending, txtStatusShipped, txtStatusComplete,
                circlePending, circleShipped, circleComplete;
        LinearLayout linMain;

        View line1, line2;
    }
}
