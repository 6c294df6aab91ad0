/*
 * Fills a vertical list of category sections, each with a title, a "more" button, a back control
 * and a nested horizontal RecyclerView fed by CategoriesListDataAdapter. The back control pops the
 * newest id from the static CategoriesSection.catList. It then reloads the previous category
 * through the activity, or finishes the activity once the list is empty.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.CategoriesSection;
import com.quavivo.yallatawfeer.adapters.CategoriesListDataAdapter;
import com.quavivo.yallatawfeer.models.SectionDataModel;
import com.quavivo.yallatawfeer.models.SingleItemModel;

import java.util.ArrayList;

public class CategoryDataAdapterNew extends RecyclerView.Adapter<CategoryDataAdapterNew.ItemRowHolder> {

	private ArrayList<SectionDataModel> dataList;
	private Context mContext;
	private Activity activity;

	public CategoryDataAdapterNew(Activity activity, Context context, ArrayList<SectionDataModel> dataList) {
		this.dataList = dataList;
		this.mContext = context;
		this.activity = activity;
	}

	@Override
	public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		// Inflated without a parent view.
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_categories, null);
		return new ItemRowHolder(v);
	}

	@Override
	public void onBindViewHolder(ItemRowHolder itemRowHolder, int i) {

		// The section title and its items are read fresh from dataList on each bind.
		final String sectionName = dataList.get(i).getHeaderTitle();
		final ArrayList<SingleItemModel> singleSectionItems = dataList.get(i).getAllItemsInSection();

		itemRowHolder.itemTitle.setText(sectionName);

		// A new inner adapter is built on every bind, so a reused row always shows its current
		// section's items.
		CategoriesListDataAdapter itemListDataAdapter = new CategoriesListDataAdapter(activity, mContext, singleSectionItems);

		itemRowHolder.recycler_view_list.setHasFixedSize(true);
		// The inner list scrolls horizontally, and nested scrolling is turned off so it does not
		// pass its scrolling to the outer list.
		itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);
		itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);

		itemRowHolder.btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only shows a toast naming the section.
				Toast.makeText(v.getContext(), "click event on more, " + sectionName, Toast.LENGTH_SHORT).show();
			}
		});

		itemRowHolder.linBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// catList must be non-empty or remove(size - 1) throws; e.g. ["3","7","9"] becomes
				// ["3","7"] and "7" is fetched, while ["3"] becomes empty and the activity
				// finishes.
				CategoriesSection.catList.remove(CategoriesSection.catList.size() - 1);
				if (CategoriesSection.catList.size() > 0) {
					((CategoriesSection) activity).fetchCategories(CategoriesSection.catList.get(CategoriesSection.catList.size() - 1));
				} else
					activity.finish();
			}
		});


	}

	@Override
	public int getItemCount() {
		// A null list reports zero sections.
		return (null != dataList ? dataList.size() : 0);
	}

	/**
	 * Holds the title, nested list, more button and back control looked up once per inflated row.
	 */
	public class ItemRowHolder extends RecyclerView.ViewHolder {

		protected TextView itemTitle;
		protected RecyclerView recycler_view_list;
		protected Button btnMore;
		protected LinearLayout linBack;
		public ItemRowHolder(View view) {
			super(view);
			this.itemTitle = (TextView) view.findViewById(R.id.itemTitle);
			this.recycler_view_list = (RecyclerView) view.findViewById(R.id.recycler_view_list);
			this.btnMore = (Button) view.findViewById(R.id.btnMore);
			this.linBack = (LinearLayout) view.findViewById(R.id.linBack);
		}

	}

}
