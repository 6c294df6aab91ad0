/*
 * Lists return requests from ReturnList items, showing image, order id, return id, date, quantity,
 * product name and status, and drives a timed walkthrough over them. Each getView rebinds the row,
 * clears the handler's pending steps, and queues a bubble on the title, a bubble on the status at
 * 2 s and a simulated tap on the row at 5 s. Every step checks the static
 * AppController.isStopTutorial flag. Tapping the row opens ReturnDetailsActivity with fixed
 * extras, sets its static showTutorial flag and clears isStopTutorial.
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
import com.quavivo.yallatawfeer.activities.ReturnDetailsActivity;
import com.quavivo.yallatawfeer.helper.TuotorialManager;
import com.quavivo.yallatawfeer.models.ReturnList;
import com.quavivo.yallatawfeer.utils.AppController;

import java.util.ArrayList;

public class DummyReturnHistoryAdaptor extends BaseAdapter {
    private Context context;
    private ArrayList<ReturnList> returnLists;
    private TuotorialManager tuotorialManager;
    /**
     * A single handler shared by all rows, so each bind's clear cancels steps queued by any
     * earlier bind.
     */
    private Handler handler;

    /**
     * Fetched at construction. getView fetches it again if it is still null.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();


    public DummyReturnHistoryAdaptor(Context context, Activity activity, ArrayList<ReturnList> returnLists) {
        this.context = context;
        this.returnLists = returnLists;
        handler = new Handler();
        tuotorialManager = new TuotorialManager(activity, context);
    }


    @Override
    public int getCount() {
        return returnLists.size();
    }

    @Override
    public Object getItem(int location) {
        return returnLists.get(location);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.returns_history_items, null);

            holder.orderId = (TextView) convertView.findViewById(R.id.orderId);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.quantity = (TextView) convertView.findViewById(R.id.returnQuantity);
            holder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);
            holder.thumbNail = (NetworkImageView) convertView.findViewById(R.id.avatar);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.returnStatus);
            holder.returnId = (TextView) convertView.findViewById(R.id.returnId);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }

        // The image URL is passed to Volley unchanged, with no space encoding.
        holder.thumbNail.setImageUrl(returnLists.get(position).getImage(), imageLoader);
        // The order id and return id each follow their string resource prefix.
        holder.orderId.setText(context.getResources().getString(R.string.order_id) + returnLists.get(position).getOrder_id());
        holder.date.setText(returnLists.get(position).getDate_added());
        holder.quantity.setText(returnLists.get(position).getQuantity());
        holder.title.setText(returnLists.get(position).getProduct_name());
        holder.returnId.setText(context.getResources().getString(R.string.return_id) + returnLists.get(position).getReturn_id());
        holder.txtStatus.setText(returnLists.get(position).getStatus());

        // Each bind drops the steps an earlier bind queued, so one walkthrough runs, on the row
        // bound last; its first bubble waits until the row is laid out.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The first step checks the stop flag too, so a stopped walkthrough shows no
                // bubble at all.
                if (!AppController.isStopTutorial)
                    tuotorialManager.buildTutorial(holder.title, context.getResources().getString(R.string.return_purchase), context.getResources().getString(R.string.return_history_content));
            }
        });
        // Follow-up steps at 2 s and 5 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The current bubble is hidden before the status bubble is built. When the flag is
                // set, removeMessages(0) drops the pending 5 s step, since posted runnables carry
                // what 0.
                if (!AppController.isStopTutorial) {
                    tuotorialManager.hideTutorial();
                    tuotorialManager.buildTutorial(holder.txtStatus, context.getResources().getString(R.string.return_purchase), context.getResources().getString(R.string.return_history_content));
                }else
                    handler.removeMessages(0);
            }
        }, 2000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppController.isStopTutorial) {
                    tuotorialManager.hideTutorial();
                    // Simulates a tap, which fires the listener below and opens the details
                    // screen.
                    holder.linMain.performClick();
                }else
                    handler.removeMessages(0);
            }
        }, 5000);


        // The listener is set again on every bind. Its returnId "1" and orderId "67" are fixed
        // values, not read from this row's ReturnList, so every row opens the same details.
        // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity.
        holder.linMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReturnDetailsActivity.class);
                intent.putExtra("returnId", "1");
                intent.putExtra("orderId", "67");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // These static flags are set before startActivity, so ReturnDetailsActivity finds
                // them in place when it starts.
                ReturnDetailsActivity.showTutorial = true;
                AppController.isStopTutorial = false;
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Cached subviews of one inflated row. title, txtStatus and linMain are the views the
     * walkthrough targets.
     */
    private static class ViewHolder {
        TextView orderId, date, returnId;
        NetworkImageView thumbNail;
        TextView title, quantity, txtStatus;
        LinearLayout linMain;
    }
}
