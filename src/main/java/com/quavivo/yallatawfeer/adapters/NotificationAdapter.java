/*
 * Shows a list of PushNotification items, each row carrying a remote image, a title, a description
 * and a time. getView inflates notification_items for new rows, caches the four views in a
 * ViewHolder tag, and binds the item at the given position on every call. Images load through
 * Volley's NetworkImageView with the ImageLoader held by AppController. The adapter takes that
 * loader when it is constructed and looks it up again while rendering if it was still null.
 */
package com.quavivo.yallatawfeer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.models.PushNotification;
import com.quavivo.yallatawfeer.utils.AppController;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {
    /**
     * Captured when the adapter is built; getView repeats the lookup if this came back null.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Context context;
    private ArrayList<PushNotification> listItems;

    public NotificationAdapter(Context context, ArrayList<PushNotification> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PushNotification itself, not a display string.
        return listItems.get(position);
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


        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.notification_items, null);

            holder.thumbNail = (NetworkImageView) row.findViewById(R.id.profile_image);
            holder.title = (TextView) row.findViewById(R.id.title);
            holder.content = (TextView) row.findViewById(R.id.content);
            holder.dateTime = (TextView) row.findViewById(R.id.time);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Retried here so images can load once AppController's loader becomes available after
        // construction.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        PushNotification notification = listItems.get(position);

        // Setting a new URL on a reused NetworkImageView replaces the previous row's request with
        // this item's image.
        holder.thumbNail.setImageUrl(notification.getUrl(), imageLoader);
        holder.title.setText(notification.getTitle());
        holder.content.setText(notification.getDescription());
        holder.dateTime.setText(notification.getTime());

        return row;
    }

    private static class ViewHolder {
        NetworkImageView thumbNail;
        TextView title;
        TextView content;
        TextView dateTime;

    }
}
