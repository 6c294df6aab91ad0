/*
 * Shows a list of FilterItem rows, each with a title and a summary of its selected values, and
 * opens SelectFilterActivity when a row is tapped. The tapped item reaches that activity through a
 * static field on it. The activity is started for a result, with the item's id as the request
 * code, so a result handler can match the reply back to a row with getFilter. The adapter keeps a
 * reference to the caller's list rather than a copy, so edits to that list show after
 * notifyDataSetChanged.
 */
package com.quavivo.yallatawfeer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.SelectFilterActivity;
import com.quavivo.yallatawfeer.models.FilterItem;

import java.util.Iterator;
import java.util.List;

public class ProductFilterAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<FilterItem> filterList;

    public ProductFilterAdapter(Context context, List<FilterItem> filterList) {
        this.context = context;
        this.filterList = filterList;

        // Built once from the context and reused for every row that has to be inflated.
        layoutInflater = LayoutInflater.from(context);
    }



    @Override
    public int getCount() {
        return this.filterList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.filterList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are list positions, not the FilterItem ids that getFilter and the request code
        // use.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Linear scan that returns the first item whose id equals id. It returns null for a negative
     * id, a null or empty list, or no match; for example, with ids [3, 7], id 7 gives the second
     * item and id -1 returns at once.
     */
    public FilterItem getFilter(int id)
    {
        if(id>-1) {
            if (this.filterList != null) {
                if (this.filterList.size() > 0) {
                    for (int k = 0; k < this.filterList.size(); k++) {
                        if (filterList.get(k).getId() == id) {
                            return filterList.get(k);
                        }
                    }
                }
            }
        }
        return null;
    }
    /**
     * Redraws every row when item is non-null and the list is non-empty; notifyDataSetChanged runs
     * whether or not the loop met a row with the same id, so the redraw shows whatever state the
     * list's objects already hold.
     */
    public void updateFilter(FilterItem item)
    {
        if(item!=null) {
            if (this.filterList != null) {
                if (this.filterList.size() > 0) {
                    Iterator<FilterItem> iterator = this.filterList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getId() == item.getId()) {
                            break;
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        final FilterItem filterItem = filterList.get(position);
        if ( convertView == null ) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.product_filter_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.search_item_title);
            viewHolder.subTitle = (TextView)convertView.findViewById(R.id.search_sub_title);
            // The holder rides on the view's tag so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled row opens the filter it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectFilterActivity.class);
                // The activity gets the item through this static field, not the intent, so the
                // field must be set before the start call. Android delivers a result only for a
                // request code of 0 or more, so a negative id would get no reply.
                SelectFilterActivity.filterItem=filterItem;
                ((Activity)context).startActivityForResult(intent,filterList.get(position).getId());

            }
        });
        // Both texts come from toString(), so a null title or selected-items value fails here.
        viewHolder.title.setText(filterList.get(position).getTitle().toString());

        viewHolder.subTitle.setText(filterList.get(position).getSelectedItems().toString());
        return convertView;
    }

    private static class ViewHolder {

        TextView  title;


        TextView subTitle;
    }
}
