/*
 * Builds a vertical list of product sections, each row holding a title, a hidden category id and a
 * horizontal RecyclerView of that section's items. Every bind creates a fresh
 * SectionListDataAdapter for the section and records it in sectionAdapters under the section's
 * position. It then wraps that adapter in a SmartRecyclerAdapter that adds a "more products"
 * footer. The footer and the row's btnMore both open ShoppingDetailsActivity for the section's
 * category. refreshBlockOverlay and updateui reach the inner adapters through sectionAdapters, so
 * they touch only sections that have been bound at least once.
 */
package com.quavivo.yallatawfeer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.headerfooter.songhang.library.SmartRecyclerAdapter;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.BarCodeActivity;
import com.quavivo.yallatawfeer.activities.ShoppingDetailsActivity;
import com.quavivo.yallatawfeer.models.SectionDataModel;
import com.quavivo.yallatawfeer.models.SingleItemModel;

import java.util.ArrayList;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {

    private static final String TAG = "RecyclerViewDataAdapter";

    private ArrayList<SectionDataModel> dataList;
    private Context mContext;
    /**
     * Holds the inner adapter of the most recently bound section and is overwritten on each bind;
     * sectionAdapters keeps one per section.
     */
    SectionListDataAdapter itemListDataAdapter;
    // Each section's own card adapter, by section position.
    private SparseArray<SectionListDataAdapter> sectionAdapters = new SparseArray<>();
    private Activity activity;

    public RecyclerViewDataAdapter(Activity activity,Context mContext, ArrayList<SectionDataModel> dataList) {
        this.dataList = dataList;
        this.mContext = mContext;
        this.activity = activity;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Pairs with getItemViewType: type 0, given only to position 0, uses recycle_list_item,
        // and every other position uses recycle_list_normal.
        if(viewType!=0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_list_normal, null);
            return new ItemRowHolder(v);
        }
        else
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_list_item, null);
            return new ItemRowHolder(v);

        }

    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, int i) {

        final String sectionName = dataList.get(i).getHeaderTitle();
        final String catId = dataList.get(i).getCatId();

        ArrayList<SingleItemModel> singleSectionItems = dataList.get(i).getAllItemsInSection();

        itemRowHolder.itemTitle.setText(sectionName);
        itemRowHolder.hiddenId.setText(dataList.get(i).getCatId());

        // A new inner adapter on every bind, so a recycled row never keeps the items of the
        // section it showed before; the map entry for position i is replaced each time.
        itemListDataAdapter = new SectionListDataAdapter(activity,mContext, singleSectionItems);
        sectionAdapters.put(i, itemListDataAdapter);

        itemRowHolder.recycler_view_list.setHasFixedSize(true);


        // Horizontal and not reversed, so cards scroll sideways inside the vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        itemRowHolder.recycler_view_list.setLayoutManager(layoutManager);
        itemRowHolder.recycler_view_list.setNestedScrollingEnabled(true);
        itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);


        Log.d(TAG, "onBindViewHolder: "+layoutManager.findFirstVisibleItemPosition());

        // A fresh footer view per bind, so its click listener captures this section's catId and
        // name.
        final View footer = LayoutInflater.from(mContext).inflate(R.layout.recylce_footer, null);
        final LinearLayout linMoreProducts = (LinearLayout) footer.findViewById(R.id.linMoreProducts);
        linMoreProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),ShoppingDetailsActivity.class);
                intent.putExtra("source","other");
                // catId is a string parsed only when tapped; a null or non-numeric value throws
                // NumberFormatException at that point.
                intent.putExtra("id",Integer.valueOf(catId));
                intent.putExtra("catName",sectionName);
                // The sectionHome extra is added only when the host is a BarCodeActivity.
                if (activity instanceof BarCodeActivity)
                intent.putExtra("sectionHome", "relatedProducts");
                // NEW_TASK lets the start succeed even when mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // The wrapper shows the same section adapter plus the footer. Setting it replaces the
        // plain adapter set above, and nested scrolling ends up disabled because the later call
        // wins.
        final SmartRecyclerAdapter adapter = new SmartRecyclerAdapter(itemListDataAdapter);
        adapter.setFooterView(footer);
        itemRowHolder.recycler_view_list.setAdapter(adapter);
        itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);

        // Same extras as the footer, so both controls open the same listing.
        itemRowHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),ShoppingDetailsActivity.class);
                intent.putExtra("source","other");
                intent.putExtra("id",Integer.valueOf(catId));
                intent.putExtra("catName",sectionName);
                if (activity instanceof BarCodeActivity)
                    intent.putExtra("sectionHome", "relatedProducts");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null dataList counts as an empty list instead of throwing.
        return (null != dataList ? dataList.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position==0?0:1;
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;

        protected TextView hiddenId;

        protected RecyclerView recycler_view_list;
        protected TextView btnMore;


        public ItemRowHolder(View view) {
            super(view);

            this.itemTitle = (TextView) view.findViewById(R.id.itemTitle);

            this.hiddenId = (TextView) view.findViewById(R.id.hiddenId);

            this.recycler_view_list = (RecyclerView) view.findViewById(R.id.recycler_view_list);

            this.btnMore= (TextView) view.findViewById(R.id.btnMore);

        }

    }

    public void refreshBlockOverlay(int index)
    {
        // The index names a card, not its section: the card at index is refreshed in every section.
        for (int s = 0; s < sectionAdapters.size(); s++)
            sectionAdapters.valueAt(s).notifyItemChanged(index);
    }

    /**
     * Forwards to that section's inner adapter. A section never bound has no entry,
     * SparseArray.get returns null, and this call then throws.
     */
    public void updateui(int section) {
        sectionAdapters.get(section).updateui(section);
    }

}
