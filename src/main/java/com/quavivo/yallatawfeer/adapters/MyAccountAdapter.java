/*
 * Fills a list of account entries, each row pairing a label with an icon resource id taken from a
 * second list at the same position. getView inflates my_account_items only for a new row, caches
 * the title and icon views in a ViewHolder stored as the row's tag, and rebinds both on every
 * call. The constructor also opens the private MyPrefs shared preferences file through the given
 * context.
 */
package com.quavivo.yallatawfeer.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;

import java.util.ArrayList;

public class MyAccountAdapter extends BaseAdapter {

    private static final String MyPREFERENCES = "MyPrefs";
    private SharedPreferences sharedpreferences;
    private Context context;
    /**
     * Sets the row count, so images must be at least this long or getView fails with
     * IndexOutOfBoundsException.
     */
    private ArrayList<String> account_items;
    private ArrayList<Integer> images;

    public MyAccountAdapter(Context context, ArrayList<String> account_items, ArrayList<Integer> images) {
        this.context = context;
        this.account_items = account_items;
        this.images = images;
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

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
            row = inflater.inflate(R.layout.my_account_items, null);

            holder.title = (TextView) row.findViewById(R.id.txtTitle);
            holder.imageView = (ImageView) row.findViewById(R.id.icon);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.title.setText(account_items.get(position));
        // The icon is set as the view's background rather than its image source, so it is
        // stretched to the view's bounds.
        holder.imageView.setBackgroundResource(images.get(position));

        return row;
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView title;
    }
}
