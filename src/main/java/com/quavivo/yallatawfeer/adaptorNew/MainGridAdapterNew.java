/*
 * Fills a static grid from three parallel lists of titles, image resource ids and background
 * drawable ids, all read at the same position. The count comes from the title list, so the other
 * two lists must be at least as long.
 */
package com.quavivo.yallatawfeer.adaptorNew;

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

public class MainGridAdapterNew extends BaseAdapter {

    private Context context;
    private ArrayList<Integer> images;
    private ArrayList<String> title_gallery;
    private ArrayList<Integer> colorCodes;

    public MainGridAdapterNew(Context context, ArrayList<String> title_gallery, ArrayList<Integer> images, ArrayList<Integer> colorCodes) {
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new cell is inflated without a parent; a recycled cell reuses the holder stored in
            // its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.main_page_items, null);
            holder.thumbNail = (ImageView) convertView.findViewById(R.id.imageView);
            holder.title = (TextView) convertView.findViewById(R.id.textView);
            holder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled cell still shows its previous image.
        holder.thumbNail.setImageResource(images.get(position));
        holder.title.setText(title_gallery.get(position).trim());
        holder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Regular.ttf", context));
        // Each colorCodes entry is loaded with getDrawable, so it must be a drawable resource id
        // rather than a raw color value.
        holder.linMain.setBackground(context.getResources().getDrawable(colorCodes.get(position)));
        return convertView;
    }

    /**
     * Holds the cell's views so findViewById runs only when a cell is first inflated.
     */
    private static class ViewHolder {
        ImageView thumbNail;
        TextView title;
        LinearLayout linMain;


    }
}
