/*
 * Fills a profile list where each row shows a heading and a value, both taken from parallel string
 * lists at the same position. getView inflates my_profile_items only when no recycled row is
 * given, caches the two text views in a ViewHolder tag and sets both texts on every call.
 */
package com.quavivo.yallatawfeer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;

import java.util.ArrayList;

public class MyProfileAdapter extends BaseAdapter {

    private Context context;
    /**
     * Values list; it sets the row count and the getItem result, so headings needs at least as
     * many entries, e.g. five values with four headings fails at position 4.
     */
    private ArrayList<String> account_items;
    private ArrayList<String> headings;

    public MyProfileAdapter(Context context, ArrayList<String> account_items, ArrayList<String> headings) {
        this.context = context;
        this.account_items = account_items;
        this.headings = headings;
    }

    @Override
    public int getCount() {
        return account_items.size();
    }

    @Override
    public Object getItem(int position) {
        return account_items.get(position);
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
            row = inflater.inflate(R.layout.my_profile_items, null);

            holder.title = (TextView) row.findViewById(R.id.txtTitle);
            holder.heading = (TextView) row.findViewById(R.id.txt_heading);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.title.setText(account_items.get(position));
        holder.heading.setText(headings.get(position));

        return row;
    }

    /**
     * Holds the two looked-up text views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView heading;
        TextView title;
    }
}
