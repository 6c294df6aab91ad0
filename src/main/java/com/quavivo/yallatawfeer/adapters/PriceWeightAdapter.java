/*
 * Lists price options, each row pairing a price string with the weight string at the same position
 * in a second list. getView inflates price_list_items only when no row is recycled, caches both
 * text views in a ViewHolder tag and sets both texts on every call.
 */
package com.quavivo.yallatawfeer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;

import java.util.List;

public class PriceWeightAdapter extends BaseAdapter {

    private Context context;
    /**
     * Sets the row count and the getItem result, so weightList must be at least as long; e.g.
     * three prices with two weights fail at position 2 with IndexOutOfBoundsException.
     */
    private List<String> priceList;
    private List<String> weightList;

    public PriceWeightAdapter(Context context, List<String> priceList, List<String> weightList) {
        this.context = context;
        this.priceList = priceList;
        this.weightList = weightList;
    }

    @Override
    public int getCount() {
        return priceList.size();
    }

    @Override
    public Object getItem(int position) {
        return priceList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.price_list_items, null);

            holder.price = (TextView) row.findViewById(R.id.txt_price);
            holder.weight = (TextView) row.findViewById(R.id.txt_weight);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.price.setText(priceList.get(position));
        holder.weight.setText(weightList.get(position));

        return row;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the lists are reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share the single declared type.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    private static class ViewHolder {
        TextView price;
        TextView weight;

    }
}
