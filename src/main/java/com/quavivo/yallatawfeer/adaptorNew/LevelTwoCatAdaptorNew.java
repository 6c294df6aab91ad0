/*
 * Expandable list adapter for a two-level category menu: each group is a Category, and its
 * children are the entries of that category's getForthLevelList. Nothing is shown until setData
 * supplies the list and calls notifyDataSetChanged. Because items is null before that, counts and
 * lookups require setData to have been called first. Group and child rows are each inflated once
 * and keep their views in a holder tag, then get an image, a name and a font on every bind. Groups
 * also show an expand or collapse icon when they have children.
 */
package com.quavivo.yallatawfeer.adaptorNew;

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

public class LevelTwoCatAdaptorNew extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Category> items;
    /**
     * Shared Volley loader from the app singleton; image requests for both row kinds go through
     * it.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public LevelTwoCatAdaptorNew(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself and asks the view to redraw.
     */
    public void setData(List<Category> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getForthLevelList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within a group; the first child of every group has id 0.
        return childPosition;
    }


    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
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

        holder.networkImageView.setDefaultImageResId(R.drawable.default_placeholder);
        holder.networkImageView.setImageUrl(item.getImage(), imageLoader);
        // An empty or null name is shown as an empty string instead of being passed to
        // Html.fromHtml, which parses HTML markup in the name.
        holder.title.setText(TextUtils.isEmpty(item.getName()) ? "" : Html.fromHtml(item.getName()));
        holder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Regular.ttf", context));

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A null fourth-level list for a group would throw here; an empty one gives 0 children.
        return items.get(groupPosition).getForthLevelList().size();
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
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        Category item = getGroup(position);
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
        // A group with no children hides the expand icon but keeps its space (INVISIBLE, not
        // GONE). Other groups show icon_sub when expanded and icon_drop when collapsed. The -1
        // branch also hides the icon.
        if (position != -1) {
            if (getChildrenCount(position) == 0) {
                holder.imageView.setVisibility(View.INVISIBLE);
            } else {
                int imageResourceId = isExpanded ? R.drawable.icon_sub : R.drawable.icon_drop;
                holder.imageView.setImageResource(imageResourceId);
                holder.imageView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
        }

        holder.networkImageView.setDefaultImageResId(R.drawable.default_placeholder);
        holder.networkImageView.setImageUrl(item.getImage(), imageLoader);

        // Group names are set as given, without the HTML parsing used for child names.
        holder.title.setText(item.getName());
        holder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Medium.ttf", context));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Returning true relies on getGroupId returning the category id; child ids are only
        // positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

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
