/*
 * Shows a filter's options as a list of checkboxes and records the user's picks in the same
 * FilterItem the caller passed in. The caller therefore reads the selection from that object after
 * the list closes. Each row's checked state comes from FilterItem.contains, and each tap toggles
 * the option in getSelectedItems.
 */
package com.quavivo.yallatawfeer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.models.FilterItem;

public class FilterSelectionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private FilterItem filterItem;

    public FilterSelectionAdapter(Context context, FilterItem filterItem) {
        this.context = context;
        // A null filter is replaced by a fresh FilterItem, so the count and row lookups below call
        // into an object rather than into null.
        this.filterItem = (filterItem == null) ? new FilterItem() : filterItem;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return filterItem.getOptions().size();
    }

    @Override
    public Object getItem(int position) {
        return filterItem.getOptions().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final String item = filterItem.getOptions().get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the row root's own layout parameters are not applied.
            // The holder is kept in the tag so recycled rows skip findViewById.
            convertView = layoutInflater.inflate(R.layout.list_filter_option_item, null);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.checkBox.setText(item);
        // The shown state is set with no listener attached, so it does not toggle the option; the
        // listener is then attached for this row's option.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(filterItem.contains(item));
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The listener ignores isChecked and flips membership: an option already in the
                // selected list is removed, otherwise it is added. Remove drops only the first
                // equal string.
                if (filterItem.getSelectedItems().contains(item)) {
                    filterItem.getSelectedItems().remove(item);
                } else {
                    filterItem.getSelectedItems().add(item);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        CheckBox checkBox;

    }
}
