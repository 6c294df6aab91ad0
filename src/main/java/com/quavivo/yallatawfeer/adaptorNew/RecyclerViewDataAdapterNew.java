/*
 * Shows a vertical list of product sections, each with a title and its own horizontal list of
 * items. For every section bound, a new SectionListDataAdapter over the section's items is wrapped
 * in an adapter that carries a footer view. Both the footer and the row's more button open the
 * shopping details screen for the section's category. The first position uses a different layout
 * from the rest, chosen through getItemViewType and onCreateViewHolder.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.headerfooter.songhang.library.SmartRecyclerAdapter;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.BarCodeActivity;
import com.quavivo.yallatawfeer.activities.ShoppingDetailsActivity;
import com.quavivo.yallatawfeer.adapters.SectionListDataAdapter;
import com.quavivo.yallatawfeer.models.SectionDataModel;
import com.quavivo.yallatawfeer.models.SingleItemModel;

import java.util.ArrayList;

public class RecyclerViewDataAdapterNew extends RecyclerView.Adapter<RecyclerViewDataAdapterNew.ItemRowHolder> {

    /**
     * Sections to show, one per row; getItemCount treats null as empty.
     */
    private ArrayList<SectionDataModel> dataList;
    private Context mContext;
    /**
     * Passed on to each SectionListDataAdapter and checked in the click handlers to mark launches
     * coming from BarCodeActivity.
     */
    private Activity activity;

    public RecyclerViewDataAdapterNew(Activity activity, Context context, ArrayList<SectionDataModel> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        this.activity = activity;
    }


    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = null;

        // View type 0, which getItemViewType gives only to position 0, gets the recycle_list_item
        // layout; every other row gets recycle_list_normal.
        if (viewType == 0) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_list_item, null);
            return new ItemRowHolder(v);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_list_normal, null);
            return new ItemRowHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, int i) {

        // Declared final so the click listeners below can still use them after this method
        // returns.
        final String sectionName = dataList.get(i).getHeaderTitle();
        final String catId = dataList.get(i).getCatId();

        ArrayList<SingleItemModel> singleSectionItems = dataList.get(i).getAllItemsInSection();

        itemRowHolder.itemTitle.setText(sectionName);
        itemRowHolder.hiddenId.setText(dataList.get(i).getCatId());

        // A fresh inner adapter, layout manager and footer are built on every bind, so a recycled
        // row drops whatever its previous section showed.
        SectionListDataAdapter itemListDataAdapter = new SectionListDataAdapter(activity, mContext, singleSectionItems);

        itemRowHolder.recycler_view_list.setHasFixedSize(true);
        itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        View footerView = LayoutInflater.from(mContext).inflate(R.layout.recylce_footer, null);
        LinearLayout layoutFooter = (LinearLayout) footerView.findViewById(R.id.linMoreProducts);
        layoutFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), ShoppingDetailsActivity.class);
                i.putExtra("source", "other");
                // catId must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException when the footer is tapped; the id is sent as an Integer
                // extra.
                i.putExtra("id", Integer.valueOf(catId));
                i.putExtra("catName", sectionName);
                // Launches made from BarCodeActivity carry sectionHome set to "relatedProducts";
                // other launches omit it.
                if (activity instanceof BarCodeActivity)
                    i.putExtra("sectionHome", "relatedProducts");

                // setFlags replaces any existing flags with NEW_TASK, which is needed because
                // mContext may not be an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });


        // Wraps the section adapter so the footer view inflated above is attached to the inner
        // list.
        SmartRecyclerAdapter smartRecyclerAdapter = new SmartRecyclerAdapter(itemListDataAdapter);
        smartRecyclerAdapter.setFooterView(footerView);

        itemRowHolder.recycler_view_list.setAdapter(smartRecyclerAdapter);
        // Turns off nested scrolling for the inner list, so scrolling it does not drive an
        // enclosing scrolling parent.
        itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);
        // Builds the same intent as the footer listener, so the more button and the footer open
        // the same screen.
        itemRowHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), ShoppingDetailsActivity.class);
                i.putExtra("source", "other");
                i.putExtra("id", Integer.valueOf(catId));
                i.putExtra("catName", sectionName);
                if (activity instanceof BarCodeActivity)
                    i.putExtra("sectionHome", "relatedProducts");

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);

            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != dataList ? dataList.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position gets type 0; positions 0, 1 and 2 give types 0, 1 and 1.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }


    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;
        protected RecyclerView recycler_view_list;
        protected TextView btnMore;
        protected TextView hiddenId;

        public ItemRowHolder(View view) {
            super(view);

            this.itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            this.hiddenId = (TextView) view.findViewById(R.id.hiddenId);
            this.recycler_view_list = (RecyclerView) view.findViewById(R.id.recycler_view_list);
            this.btnMore = (TextView) view.findViewById(R.id.btnMore);

        }

    }

}
