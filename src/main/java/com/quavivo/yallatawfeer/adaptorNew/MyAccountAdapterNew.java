/*
 * Supplies rows for a list view of account entries, pairing each title string with the drawable
 * resource id at the same index in a parallel list. The row count follows the titles list alone,
 * so the images list needs at least as many entries. getView reuses a recycled row's tagged holder
 * instead of looking up its child views again.
 */
package com.quavivo.yallatawfeer.adaptorNew;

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

public class MyAccountAdapterNew extends BaseAdapter {

    /**
     * Name of the private preferences file opened in the constructor.
     */
    private static final String MyPREFERENCES = "MyPrefs";
    private Context context;
    private ArrayList<String> account_items;
    /**
     * Drawable resource ids, matched to account_items by index.
     */
    private ArrayList<Integer> images;
    private SharedPreferences sharedpreferences;
    private static class ViewHolder {
        TextView title;
        ImageView imageView;
    }

    public MyAccountAdapterNew(Context context, ArrayList<String> account_items, ArrayList<Integer> imgs) {
        this.context = context;
        this.account_items = account_items;
        this.images = imgs;
        this.sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    }


    @Override
    public int getCount() {
        // Only the titles decide how many rows there are; getView then indexes images with the
        // same position.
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
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is stored as the view's tag for later reuse.
        if(convertView == null)
        {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.my_account_items,null);
            holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(account_items.get(position));
        holder.imageView.setBackgroundResource(images.get(position));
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
