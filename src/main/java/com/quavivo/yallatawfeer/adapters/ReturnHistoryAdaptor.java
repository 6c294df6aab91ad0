/*
 * Lists return requests, one row per ReturnList entry, showing product image and name, order id,
 * return id, date, quantity and status. Rows are recycled through a tagged ViewHolder, and images
 * load through the application-wide Volley ImageLoader held by AppController. Tapping a row clears
 * ReturnDetailsActivity's static tutorial flag. It then opens that activity with the row's return
 * and order ids as extras.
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
import com.quavivo.yallatawfeer.activities.ReturnDetailsActivity;
import com.quavivo.yallatawfeer.models.ReturnList;
import com.quavivo.yallatawfeer.utils.AppController;

import java.util.ArrayList;

public class ReturnHistoryAdaptor extends BaseAdapter{


    private Context context;
    private ArrayList<ReturnList> returnLists;





    private ImageLoader imageLoader;

    public ReturnHistoryAdaptor(Context context, ArrayList<ReturnList> returnLists) {
        // Taken from the AppController singleton; getView asks for it again if it is still null.
        imageLoader =  AppController.getInstance().getImageLoader();
        this.context = context;
        this.returnLists = returnLists;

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
        // Row ids are positions, not return ids.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();


            // Only a new row is inflated; the holder then caches its eight child views so recycled
            // rows skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.returns_history_items,null);

            viewHolder.orderId = (TextView) convertView.findViewById(R.id.orderId);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.quantity = (TextView) convertView.findViewById(R.id.returnQuantity);
            viewHolder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);
            viewHolder.thumbNail = (NetworkImageView) convertView.findViewById(R.id.avatar);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.txtStatus = (TextView) convertView.findViewById(R.id.returnStatus);
            viewHolder.returnId = (TextView) convertView.findViewById(R.id.returnId);
            convertView.setTag(viewHolder);

        }

        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        // Only spaces are percent-encoded before Volley requests the URL, e.g. "a b.jpg" becomes
        // "a%20b.jpg"; a null image value throws here.
        String imageUrl =returnLists.get(position).getImage().replace(" ","%20");
        viewHolder.thumbNail.setImageUrl(imageUrl, imageLoader);
        // The label comes from a string resource and the value is appended directly, e.g. the
        // order-id label followed by "1024".
        viewHolder.orderId.setText(context.getResources().getString(R.string.order_id)+returnLists.get(position).getOrder_id());
        viewHolder.date.setText(returnLists.get(position).getDate_added());

        viewHolder.quantity.setText(returnLists.get(position).getQuantity());
        viewHolder.title.setText(returnLists.get(position).getProduct_name());
        viewHolder.returnId.setText(context.getResources().getString(R.string.return_id)+ returnLists.get(position).getReturn_id());
        viewHolder.txtStatus.setText(returnLists.get(position).getStatus());


        // Reattached on every bind, so a recycled row opens the entry it now shows; the ids are
        // read from returnLists at tap time.
        viewHolder.linMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReturnDetailsActivity.class);
                intent.putExtra("returnId", returnLists.get(position).getReturn_id());
                intent.putExtra("orderId",returnLists.get(position).getOrder_id());
                // NEW_TASK lets the start succeed when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A real row: the details screen loads it rather than playing the tutorial.
                ReturnDetailsActivity.showTutorial = false;
                context.startActivity(intent);
            }
        });
        return  convertView;
    }


    /**
     * Filled once when a row is inflated, then reused through the view's tag.
     */
    private static class ViewHolder {

        TextView orderId;

        TextView date;

        TextView quantity;
        LinearLayout linMain;
        NetworkImageView thumbNail;

        TextView title;
        TextView txtStatus;
        TextView returnId;

    }




}
