/*
 * Backs a grid or list with one tile per title, built from three parallel lists read at the same
 * position: the title text, an image resource id and a background drawable resource id. getView
 * inflates main_page_items only when no recycled row is offered and caches the tile's three views
 * in a ViewHolder kept as the row's tag. It then rebinds all three views on every call, so a
 * reused tile never keeps the previous tile's content.
 */
package com.quavivo.yallatawfeer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.utils.FontUtils;

import java.util.ArrayList;

public class MainGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Drives getCount and getItem, so images and colorCodes must hold at least as many entries or
     * getView throws IndexOutOfBoundsException for the extra positions.
     */
    private ArrayList<String> title_gallery;
    private ArrayList<Integer> images;
    private ArrayList<Integer> colorCodes;

    public MainGridAdapter(Context context, ArrayList<String> title_gallery, ArrayList<Integer> images, ArrayList<Integer> colorCodes) {
        this.context = context;
        this.title_gallery = title_gallery;
        this.images = images;
        this.colorCodes = colorCodes;
    }

    @Override
    public int getCount() {
        return title_gallery.size();
    }

    @Override
    public Object getItem(int position) {
        return title_gallery.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the titles list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share the one type that getViewTypeCount declares; recycling relies on the
        // range 0..getViewTypeCount()-1, so keep the two methods consistent when changing either.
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
            row = inflater.inflate(R.layout.main_page_items, null);

            holder.thumbNail = (ImageView) row.findViewById(R.id.imageView);
            holder.title = (TextView) row.findViewById(R.id.textView);
            holder.linMain = (LinearLayout) row.findViewById(R.id.linMain);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }


        holder.thumbNail.setImageResource(images.get(position));
        // The title is trimmed only for display; getItem still returns the untrimmed string.
        holder.title.setText(title_gallery.get(position).trim());
        holder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Regular.ttf", context));
        // Each colorCodes entry is resolved with getDrawable, so it must be a drawable resource id
        // rather than a raw color value.
        holder.linMain.setBackground(context.getResources().getDrawable(colorCodes.get(position)));
        return row;
    }

    private static class ViewHolder {
        ImageView thumbNail;
        TextView title;
        LinearLayout linMain;

    }
}
