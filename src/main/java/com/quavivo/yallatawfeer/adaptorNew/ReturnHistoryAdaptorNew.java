/*
 * Lists return requests, one row per ReturnList entry, showing the product image and name, the
 * order and return ids with localized labels, the date, quantity and status. Tapping a row opens
 * the return details screen with that row's return id and order id. Images load through the image
 * loader, which is fetched again at bind time if it was null at construction, and rows are
 * recycled through a tagged holder.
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
import com.quavivo.yallatawfeer.activities.ReturnDetailsActivity;
import com.quavivo.yallatawfeer.models.ReturnList;
import com.quavivo.yallatawfeer.utils.AppController;

import java.util.ArrayList;

public class ReturnHistoryAdaptorNew extends BaseAdapter {
    private ArrayList<ReturnList> returnLists;
    /**
     * Taken from the application singleton when the adapter is created.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Context context;

    private static class ViewHolder {
        TextView date, orderId, quantity, title, txtStatus, returnId;
        LinearLayout linMain;
        NetworkImageView thumbNail;
    }

    public ReturnHistoryAdaptorNew(Context context, ArrayList<ReturnList> returnDetails) {
        this.context = context;
        this.returnLists = returnDetails;
    }

    @Override
    public int getCount() {
        return returnLists.size();
    }

    @Override
    public Object getItem(int position) {
        return returnLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are looked up once per inflated row; recycled rows reuse the holder stored
        // in the tag.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.returns_history_items, null);

            holder.orderId = (TextView) view.findViewById(R.id.orderId);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.quantity = (TextView) view.findViewById(R.id.returnQuantity);
            holder.linMain = (LinearLayout) view.findViewById(R.id.linMain);
            holder.thumbNail = (NetworkImageView) view.findViewById(R.id.avatar);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.txtStatus = (TextView) view.findViewById(R.id.returnStatus);
            holder.returnId = (TextView) view.findViewById(R.id.returnId);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // The image URL must be non-null because replace is called on it; spaces become %20, so
        // "my pic.png" becomes "my%20pic.png".
        String url = returnLists.get(i).getImage();
        url  = url.replace(" ", "%20");
        holder.thumbNail.setImageUrl(url, imageLoader);
        // Both ids are appended directly to their localized labels, with no separator added here.
        holder.orderId.setText(context.getResources().getString(R.string.order_id)+ returnLists.get(i).getOrder_id());
        holder.date.setText(returnLists.get(i).getDate_added());
        holder.quantity.setText(returnLists.get(i).getQuantity());
        holder.title.setText(returnLists.get(i).getProduct_name());
        holder.returnId.setText(context.getResources().getString(R.string.return_id)+ returnLists.get(i).getReturn_id());
        holder.txtStatus.setText(returnLists.get(i).getStatus());
        // Each bind replaces the listener, which reads this row's entry only when the row is
        // tapped.
        holder.linMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, ReturnDetailsActivity.class);
                intent.putExtra("returnId", returnLists.get(i).getReturn_id());
                intent.putExtra("orderId", returnLists.get(i).getOrder_id());
                // NEW_TASK lets the launch work when context is not an Activity.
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
