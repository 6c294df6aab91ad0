/*
 * Supplies rows for a list view of profile entries, each showing a value from account_items
 * together with a label from headings at the same index. The row count follows account_items, so
 * headings must hold at least as many entries or getView fails with an IndexOutOfBoundsException.
 * Rows are recycled through a tagged holder, so child views are looked up only when a row is first
 * inflated.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;

import java.util.ArrayList;

public class MyProfileAdapterNew extends BaseAdapter {

    private Context context;
    private ArrayList<String> account_items;
    /**
     * Labels paired by index with account_items, one per row.
     */
    private ArrayList<String> headings;

    private static class ViewHolder {
        TextView title, heading;
    }

    public MyProfileAdapterNew(Context context, ArrayList<String> account_items, ArrayList<String> headings) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its two text views; a recycled row already carries
        // its holder in the tag.
        if(convertView == null)
        {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.my_profile_items,null);
            holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.heading = (TextView) convertView.findViewById(R.id.txt_heading);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

            // Both texts are set on every call, so a recycled row never keeps the previous
            // position's values.
            holder.title.setText(account_items.get(position));
            holder.heading.setText(headings.get(position));
        return convertView;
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
