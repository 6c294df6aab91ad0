/*
 * Backs an animated expandable list of categories. Each group is a Category from the list given to
 * setData, and its children are that category's getForthLevelList entries. Group rows show an
 * image, a title and an arrow that reflects the expanded state; child rows show an image and a
 * title. Both row kinds are recycled through small holder classes kept in each view's tag.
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

public class LevelTwoCatAdaptor extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The shared Volley loader from the app singleton, used for every group and child icon.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private List<Category> items;

    /**
     * items stays null until setData is called, so setData must run before the list asks for
     * groups or children.
     */
    public LevelTwoCatAdaptor(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list by reference and tells the list to redraw; the list passed in is
     * kept as given.
     */
    public void setData(List<Category> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getForthLevelList().get(childPosition);
    }

    /**
     * Looks up the child through getChild, so both positions must be in range: the group in items,
     * and the child in that group's fourth-level list.
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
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
        // An empty or null name gives an empty title; otherwise the name is parsed as HTML. Group
        // titles below are set as plain text.
        holder.title.setText(TextUtils.isEmpty(item.getName()) ? "" : Html.fromHtml(item.getName()));
        holder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Regular.ttf", context));
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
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

    /**
     * getId must hold a decimal integer string, so "12" gives group id 12; anything else makes
     * Integer.parseInt throw NumberFormatException.
     */
    @Override
    public long getGroupId(int groupPosition) {
        // The category's own id, so expanded and checked groups follow their category when setData
        // brings another order.
        return Integer.parseInt(getGroup(groupPosition).getId());
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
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

        // A group with no children gets an arrow that is INVISIBLE rather than GONE, so it still
        // takes up its space. Otherwise the arrow is icon_sub when expanded and icon_drop when
        // collapsed.
        if (groupPosition != -1) {
            if (getChildrenCount(groupPosition) == 0) {
                holder.imageView.setVisibility(View.INVISIBLE);
            } else {
                int imageResource = isExpanded ? R.drawable.icon_sub : R.drawable.icon_drop;
                holder.imageView.setImageResource(imageResource);
                holder.imageView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        holder.networkImageView.setDefaultImageResId(R.drawable.default_placeholder);
        holder.networkImageView.setImageUrl(item.getImage(), imageLoader);
        holder.title.setText(item.getName());
        holder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Medium.ttf", context));
        return convertView;
    }

    /**
     * Child ids are the child position, so they are unique only within one group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ChildHolder {
        TextView title;
        NetworkImageView networkImageView;
    }

    private static class GroupHolder {
        TextView title;
        ImageView imageView;
        NetworkImageView networkImageView;
    }
}
