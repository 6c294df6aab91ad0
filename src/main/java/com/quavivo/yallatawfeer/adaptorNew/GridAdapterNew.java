/*
 * Binds a list of HomeCategories to grid cells, each showing a network-loaded image and a trimmed
 * title. getView inflates one of two layouts depending on isHome, caches the cell's views in a
 * ViewHolder tag, then fills them. Outside home mode, tapping a cell replaces contentContainer
 * with a CatSectionFragment for that category and puts it on the back stack. Every position is its
 * own view type, so a recycled cell only ever comes back to the position it was built for.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.fragment.CatSectionFragment;
import com.quavivo.yallatawfeer.models.HomeCategories;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.FontUtils;

import java.util.List;

public class GridAdapterNew extends BaseAdapter {

    private Context context;
    private Activity activity;
    private List<HomeCategories> listItems;
    /**
     * Taken from the app singleton at construction; getView fetches it again if it is null.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private boolean isHome;

    public GridAdapterNew(Context context, Activity activity, List<HomeCategories> listItems, boolean isHome) {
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
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per item, with at least one: with 6 items, positions 0 to 5 are types 0 to
        // 5, and an empty list still reports 1, as the framework needs a positive count.
        return listItems.size() > 0 ? getCount() : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with the parent but attachToRoot false gives the cell the grid's layout
            // params without adding it to the grid twice.
            if (isHome)
                convertView = inflater.inflate(R.layout.cat_grid_items, parent, false);
            else
                convertView = inflater.inflate(R.layout.grid_items, parent, false);

            holder.thumbNail = (NetworkImageView) convertView.findViewById(R.id.imageView);
            holder.title = (TextView) convertView.findViewById(R.id.textView);
            holder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        final HomeCategories homeCategories = listItems.get(position);
        // Spaces in the image path are escaped as %20 so the URL request is well formed, e.g. "a
        // b.png" becomes "a%20b.png".
        String url = homeCategories.getImage().replace(" ", "%20");
        holder.thumbNail.setDefaultImageResId(R.drawable.default_placeholder);
        holder.thumbNail.setImageUrl(url, imageLoader);
        holder.title.setText(homeCategories.getTitle().trim());
        holder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Regular.ttf", context));
        if (!isHome) {
            // The listener is set on every bind, so it captures this call's position; a home-mode
            // cell gets none. The cast requires context to be a FragmentActivity.
            holder.linMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int catId = listItems.get(position).getId();
                    FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("section", "catSubItems");
                    bundle.putInt("catId", catId);
                    bundle.putString("catName", listItems.get(position).getTitle());
                    CatSectionFragment fragment = new CatSectionFragment();
                    fragment.setArguments(bundle);
                    transaction.replace(R.id.contentContainer, fragment).addToBackStack(null).commit();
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
