/*
 * Fills a grid with category tiles, each an image loaded through the shared Volley ImageLoader
 * plus a title. The isHome flag picks between two tile layouts. It also decides whether a tile
 * opens the CategoriesSection screen for its category; home tiles get no click listener here.
 */
package com.quavivo.yallatawfeer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.CategoriesSection;
import com.quavivo.yallatawfeer.models.HomeCategories;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.FontUtils;

import java.util.List;

public class GridAdapter extends BaseAdapter {
    private Context context;
    private List<HomeCategories> listItems;
    private Activity activity;
    /**
     * Fetched from the app singleton at construction; getView fetches it again if it was null
     * then.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private boolean isHome;

    public GridAdapter(Context context, Activity activity, List<HomeCategories> listItems, boolean isHome) {
        this.context = context;
        this.activity = activity;
        this.listItems = listItems;
        this.isHome = isHome;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getViewTypeCount() {
        // Together with getItemViewType returning the position, each position is its own view
        // type, so a recycled view only comes back to the same position. With 5 categories there
        // are 5 types, and position 3 has type 3. An empty list still reports 1 type, because the
        // list view requires at least one.
        return (listItems.size() > 0) ? getCount() : 1;

    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            if (isHome) {
                convertView = layoutInflater.inflate(R.layout.cat_grid_items, parent, false);
            } else {
                convertView = layoutInflater.inflate(R.layout.grid_items, parent, false);
            }
            viewHolder.thumbNail = (NetworkImageView) convertView.findViewById(R.id.imageView);
            viewHolder.title = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        HomeCategories home = listItems.get(position);

        String imageUrl = home.getImage();
        // Spaces in the image path are escaped before loading, so "a b.png" becomes "a%20b.png";
        // other characters pass as they are.
        String newUrl = imageUrl.replace(" ", "%20");
        viewHolder.thumbNail.setDefaultImageResId(R.drawable.default_placeholder);
        viewHolder.thumbNail.setImageUrl(newUrl, imageLoader);
        viewHolder.title.setText(home.getTitle().trim());
        viewHolder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Regular.ttf", context));
        if (!isHome) {
            viewHolder.linMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id and title are read from the list at click time, not at bind time, so
                    // the extras follow the list's contents when the tap happens.
                    int id = listItems.get(position).getId();
                    Intent intent = new Intent(context, CategoriesSection.class);
                    intent.putExtra("section", "catSubItems");
                    intent.putExtra("catId", id);
                    intent.putExtra("catName", listItems.get(position).getTitle());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from the context given here
                    // even when that context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    private static class ViewHolder {
        NetworkImageView thumbNail;
        TextView title;
        LinearLayout linMain;
    }
}
