/*
 * Feeds an animated expandable drawer in which each group is a Category and its children are the
 * entries of that category's sub-category list. setData swaps the whole list and refreshes the
 * view, and it must run before the list asks for counts, since items starts null. Group and child
 * rows share the same pattern: reuse a cached holder, load the icon by URL with a placeholder, and
 * set the title in a Lato font.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.content.Context;
import android.graphics.Typeface;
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

public class DrawerAdaptorNew extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Context context;
    private List<Category> items;
    private LayoutInflater inflater;

    public DrawerAdaptorNew(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so groups and children are
     * counted again.
     */
    public void setData(List<Category> items) {
        this.items = items;
        notifyDataSetChanged();

    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        // Children come from the group's own sub-category list, so a child position counts from
        // zero inside each group.
        return items.get(groupPosition).getSubCategoryList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so they only stay stable while the
        // sub-category order does.
        return childPosition;
    }

    /**
     * Builds one sub-category row, inflated against the parent without attaching, and reuses the
     * holder kept in the tag.
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
        ChildHolder holder;
        Category item = getChild(groupPosition, childPosition);
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.textTitle);
            holder.networkImageView = (NetworkImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        String imageUrl = item.getImage().replace(" ", "%20");
        holder.networkImageView.setDefaultImageResId(R.drawable.default_placeholder);
        holder.networkImageView.setImageUrl(imageUrl, imageLoader);
        // An empty or null name shows as empty text; any other name is parsed as HTML so entities
        // and tags render.
        holder.title.setText(TextUtils.isEmpty(item.getName()) ? "" : Html.fromHtml(item.getName()));
        Typeface regularFont = FontUtils.getFontFromAssets("Lato-Regular.ttf", context);
        holder.title.setTypeface(regularFont);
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
        GroupHolder holder;
        Category item = getGroup(groupPosition);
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

        if (groupPosition != -1) {
            // A group with no sub-categories hides the arrow but keeps its space (INVISIBLE);
            // otherwise the arrow switches between the two icons as the group opens and closes.
            if (getChildrenCount(groupPosition) == 0) {
                holder.imageView.setVisibility(View.INVISIBLE);
            } else {
                holder.imageView.setImageResource(isExpanded ? R.drawable.icon_sub : R.drawable.icon_drop);
                holder.imageView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        String imageUrl = item.getImage().replace(" ", "%20");
        holder.networkImageView.setDefaultImageResId(R.drawable.default_placeholder);
        holder.networkImageView.setImageUrl(imageUrl, imageLoader);
        // Group names are set as plain text, unlike child names, which go through Html.fromHtml.
        holder.title.setText(item.getName());
        Typeface mediumFont = FontUtils.getFontFromAssets("Lato-Medium.ttf", context);
        holder.title.setTypeface(mediumFont);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Declares the ids from getGroupId and getChildId as stable, so the list keeps expanded
        // and checked state by those ids across setData calls.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row reacts to taps.
        return true;
    }

    /**
     * Caches the title, arrow and icon views of one group row.
     */
    private static class GroupHolder {
        TextView title;
        ImageView imageView;
        NetworkImageView networkImageView;
    }

    private static class ChildHolder {
        TextView title;
        NetworkImageView networkImageView;
    }
}
