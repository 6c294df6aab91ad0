/*
 * Supplies product suggestions to a MaterialSearchBar. Each row shows a title and a Volley-loaded
 * thumbnail, and tapping a row opens ShoppingDetailsActivity to search for that title. The filter
 * works on the base adapter's suggestions_clone list, matching titles case-insensitively, and
 * publishes the matches into suggestions, the list the bar shows.
 */
package com.quavivo.yallatawfeer.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mancj.materialsearchbar.adapter.SuggestionsAdapter;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.ShoppingDetailsActivity;
import com.quavivo.yallatawfeer.models.Product;
import com.quavivo.yallatawfeer.utils.AppController;

import java.util.ArrayList;
import java.util.List;

public class CustomSuggestionsAdapter extends SuggestionsAdapter<Product, CustomSuggestionsAdapter.SuggestionHolder> {

    /**
     * Fetched once per adapter; the bind step refetches it if it was null at construction.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Used only to start the search activity on tap; the inflater goes to the base class.
     */
    Context mContext;

    public CustomSuggestionsAdapter(LayoutInflater inflater, Context context) {
        super(inflater);
        mContext = context;
    }

    @Override
    public SuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_custom_suggestion, parent, false);
        return new SuggestionHolder(view);
    }

    /**
     * Holds the title and thumbnail views of one suggestion row, looked up once when the row is
     * created.
     */
    static class SuggestionHolder extends RecyclerView.ViewHolder {

        protected TextView title;
        NetworkImageView thumbNail;


        public SuggestionHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            thumbNail = (NetworkImageView) itemView.findViewById(R.id.avatar);
        }
    }

    @Override
    public void onBindSuggestionHolder(final Product suggestion, SuggestionHolder holder, int position) {
        holder.title.setText(suggestion.getTitle());

        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }
        String url = suggestion.getThumbNail();
        // Spaces are percent-encoded before Volley loads the URL, e.g. "rice 5kg.png" becomes
        // "rice%205kg.png".
        String cleanUrl = url.replace(" ", "%20");
        holder.thumbNail.setDefaultImageResId(R.drawable.default_placeholder);
        holder.thumbNail.setImageUrl(cleanUrl, imageLoader);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("onBindSuggestionHolder", "onClick: " + suggestion.getTitle().trim());
                // The search screen gets the source "search" and the full untrimmed title; only
                // the log line uses the trimmed title.
                Intent i = new Intent(mContext, ShoppingDetailsActivity.class);
                i.putExtra("source", "search");
                i.putExtra("searched", suggestion.getTitle());
                mContext.startActivity(i);

            }
        });

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {


                FilterResults results = new FilterResults();
                String str = constraint.toString();
                // This runs off the main thread, so the result goes into its own list and the
                // shown one is left to publishResults.
                List<Product> filtered;

                // An empty query shows every stored suggestion. Otherwise, titles that contain the
                // query ignoring case are kept, e.g. "mil" matches "Fresh Milk".
                if (str.isEmpty()) {
                    filtered = suggestions_clone;
                } else {
                    filtered = new ArrayList<>();
                    for (Product product : suggestions_clone) {
                        if (product.getTitle().toLowerCase().contains(str.toLowerCase())) {
                            filtered.add(product);
                        }
                    }
                }

                // set values with filtered suggested products
                results.values = filtered;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, replacing the shown list with the filter's result and
                // redrawing.
                suggestions = (ArrayList<Product>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getSingleViewHeight() {
        // A fixed height for one suggestion row, reported to the base adapter.
        return 80;
    }

}
