/*
 * Shows a two-level category tree in an animated expandable list: each top-level Category is a
 * group, and its sub-category list supplies that group's children. setData must run before the
 * list queries the adapter, because items starts as null. Group and child rows reuse their
 * inflated view through a holder stored in the view's tag. Each row loads the category image
 * through the shared Volley ImageLoader, with a placeholder while it loads, and sets the name in a
 * Lato font read from assets. Group rows also show an expand or collapse arrow, which is hidden
 * when the group has no children.
 */
package com.quavivo.yallatawfeer.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.models.Category;
import com.quavivo.yallatawfeer.utils.AnimatedExpandableListView;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.FontUtils;

import java.util.List;

public class DrawerAdaptor extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Kept so each bind can load the Lato typefaces from assets.
     */
    private Context context;

    /**
     * Taken from the application singleton once, when the adapter is constructed.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    private List<Category> items;

    /**
     * Keeps the caller's list by reference. notifyDataSetChanged then makes the list ask again for
     * counts and views.
     */
    public void setData(List<Category> item) {
        items = item;
        notifyDataSetChanged();
    }

    private LayoutInflater inflater;

    public DrawerAdaptor(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        // Child positions index straight into the group's sub-category list, so an out-of-range
        // position throws from List.get.
        return items.get(groupPosition).getSubCategoryList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is only its index within its group, while a group id comes from the category.
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Category category = getChild(groupPosition, childPosition);
        ChildHolder holder;
        // A new row is inflated and its subviews cached in a ChildHolder only when there is
        // nothing to recycle. Otherwise the holder in the tag is reused, so every field below must
        // be set again on each bind.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.textTitle);
            holder.networkImageView = (NetworkImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        String url = category.getImage();
        // Spaces become %20 before the request, so "fresh fruit.png" is fetched as
        // "fresh%20fruit.png". No other character is changed.
        url = url.replace(" ", "%20");
        // The placeholder is shown while no image has loaded, including the time a recycled row is
        // waiting for its new URL.
        holder.networkImageView.setDefaultImageResId(R.drawable.default_placeholder);
        holder.networkImageView.setImageUrl(url, imageLoader);
        // Child names go through Html.fromHtml so markup and entities in them render. A null or
        // empty name shows as an empty string, because TextUtils.isEmpty covers both.
        holder.title.setText(TextUtils.isEmpty(category.getName()) ? "" : Html.fromHtml(category.getName()));
        // Children use the Regular weight and groups use Medium, which keeps the two levels
        // visually apart.
        holder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Regular.ttf", context));
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).getSubCategoryList().size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The category's own id, so expanded and checked groups follow their category when setData
        // brings another order.
        return Integer.parseInt(getGroup(groupPosition).getId());
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Category category = getGroup(groupPosition);
        GroupHolder holder;

        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.drawer_group_items, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.expandableIcon);
            holder.networkImageView = (NetworkImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The arrow is hidden for position -1 and for groups with no children. Otherwise it shows
        // icon_sub when expanded and icon_drop when collapsed. Visibility is set on every path
        // because a recycled row may still show the previous group's arrow.
        if (groupPosition == -1) {
            holder.imageView.setVisibility(View.INVISIBLE);
        } else {
            if (getChildrenCount(groupPosition) == 0) {
                holder.imageView.setVisibility(View.INVISIBLE);
            } else {
                int resId = isExpanded ? R.drawable.icon_sub : R.drawable.icon_drop;
                holder.imageView.setImageResource(resId);
                holder.imageView.setVisibility(View.VISIBLE);
            }
        }

        String url = category.getImage();
        url = url.replace(" ", "%20");
        holder.networkImageView.setDefaultImageResId(R.drawable.default_placeholder);
        holder.networkImageView.setImageUrl(url, imageLoader);
        // Group names are set as plain text, unlike child names, which are parsed as HTML.
        holder.title.setText(category.getName());
        holder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Medium.ttf", context));


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder is made per inflated group row and kept in its tag, which saves repeated
     * findViewById calls.
     */
    private static class GroupHolder {
        NetworkImageView networkImageView;
        TextView title;
        ImageView imageView;
    }


    private static class ChildHolder {
        NetworkImageView networkImageView;
        TextView title;
    }

}
