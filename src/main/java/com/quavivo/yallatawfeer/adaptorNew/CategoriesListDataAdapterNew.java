/*
 * Fills one horizontal strip of circular category images with titles. The first item gets a blue
 * border and the others get the divider colour, and Picasso loads each image from its URL. A tap
 * pushes the category id onto the static CategoriesSection.catList and asks the CategoriesSection
 * activity to fetch that category, unless that id is already the last entry.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.CategoriesSection;
import com.quavivo.yallatawfeer.models.SingleItemModel;
import com.quavivo.yallatawfeer.utils.AppController;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CategoriesListDataAdapterNew extends RecyclerView.Adapter<CategoriesListDataAdapterNew.SingleItemRowHolder> {

    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;
    private Activity activity;
    /**
     * Fetched from the AppController singleton; onBindViewHolder fetches it again if it is null,
     * but the images themselves are loaded by Picasso.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public CategoriesListDataAdapterNew(Activity activity, Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.activity = activity;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_category_card, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        SingleItemModel singleItem = itemsList.get(i);
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        holder.tvTitle.setText(singleItem.getName());
        holder.hiddenId.setText(singleItem.getCatId());
        String url = singleItem.getUrl().replace(" ", "%20");
        	// Only position 0 gets the blue_shade border, and every other position is reset to the
        	// divider colour, so reused holders do not keep the highlight.
        	if(i==0)
			holder.itemImage.setBorderColor(mContext.getResources().getColor(R.color.blue_shade));
		else
			holder.itemImage.setBorderColor(mContext.getResources().getColor(R.color.divider_color));
        // Picasso loads the image asynchronously into the circular view after spaces in the URL
        // are replaced with %20.
        Picasso.with(mContext).load(url).into(holder.itemImage);


    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle, hiddenId;
        protected CircleImageView itemImage;

        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.hiddenId = (TextView) view.findViewById(R.id.hiddenId);
            this.itemImage = (CircleImageView) view.findViewById(R.id.itemImage);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // catList must hold at least one entry or get(size - 1) throws; e.g. with
                    // ["3","7"], tapping "7" does nothing, while tapping "9" gives ["3","7","9"]
                    // and fetches "9".
                    if (!CategoriesSection.catList.get(CategoriesSection.catList.size() - 1).equals(hiddenId.getText().toString())) {
                        CategoriesSection.catList.add(hiddenId.getText().toString());
                        ((CategoriesSection) activity).fetchCategories(hiddenId.getText().toString());
                    }
                }
            });
        }
    }
}
