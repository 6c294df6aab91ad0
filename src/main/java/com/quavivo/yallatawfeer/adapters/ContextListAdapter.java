/*
 * Supplies the rows of a context menu list, pairing each label in one list with the drawable
 * resource at the same index in a second list. getView inflates the row layout only when no
 * recycled view is offered, and caches the icon and text views in a holder kept as the view's tag,
 * so later calls just rebind the label and icon for the new position.
 */
package com.quavivo.yallatawfeer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;

import java.util.ArrayList;

/**
 * Custom adapter class for displaying the
 * list in the context menu.
 */
public class ContextListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Row labels; their size alone sets the row count, so the icon list must hold at least as many
     * entries or getView throws IndexOutOfBoundsException on the extra rows.
     */
    private ArrayList<String> context_items;
    private ArrayList<Integer> context_icons;

    public ContextListAdapter(Context context, ArrayList<String> context_items, ArrayList<Integer> context_icons) {
        this.context = context;
        this.context_icons = context_icons;
        this.context_items = context_items;
    }

    public int getCount() {
        return context_items.size();
    }

    public Object getItem(int position) {
        return context_items.get(position);
    }

    public long getItemId(int position) {
        // Positions serve as ids, so an id keeps pointing to the same label only while both lists
        // stay unchanged.
        return position;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public View getView(int pos, View v, ViewGroup parent) {

        final ViewHolder holder;

        // A null view means nothing can be recycled, so a row is inflated and its holder attached
        // as the tag; otherwise the holder saved on the recycled view is reused.
        if (v == null) {
            holder = new ViewHolder();

            v = LayoutInflater.from(context).inflate(R.layout.context_menu_items, null);

            holder.thumbNail =  v.findViewById(R.id.icon);
            holder.title =  v.findViewById(R.id.text);

            v.setTag(holder);

        } else
            holder = (ViewHolder) v.getTag();

        holder.thumbNail.setImageResource(context_icons.get(pos));
        holder.title.setText(context_items.get(pos));

        return v;
    }

    private static class ViewHolder {
        ImageView thumbNail;
        TextView title;
    }

}
