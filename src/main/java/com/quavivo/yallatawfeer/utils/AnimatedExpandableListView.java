/*
 * Expands list groups with their children sliding down into place. expandGroupWithAnimation stores
 * the group position in the adapter and then expands the group. The final getChildView builds each
 * child through getRealChildView, and children of the stored group get a slide. The list's adapter
 * must be an AnimatedExpandableListAdapter, or the cast fails.
 */
package com.quavivo.yallatawfeer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open with their children sliding in. Its adapter extends
 * AnimatedExpandableListAdapter and gives the children through getRealChildView /
 * getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Slide length of each child in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expands the group; its children slide in as they are first drawn.
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        ((AnimatedExpandableListAdapter) getExpandableListAdapter()).animatedGroup = groupPosition;
        return expandGroup(groupPosition);
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Position of the group to animate; -1, below every valid position, means none.
         */
        private int animatedGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == animatedGroup) {
                // Starts each child one own height above its place (-1 relative to self on Y) and
                // moves it down to 0, with X unchanged.
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(ANIMATION_DURATION);
                view.startAnimation(animation);
                // Clearing the mark after the last child means only the first build of the group's
                // children after expanding slides; later rebuilds do not replay it.
                if (isLastChild)
                    animatedGroup = -1;
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
