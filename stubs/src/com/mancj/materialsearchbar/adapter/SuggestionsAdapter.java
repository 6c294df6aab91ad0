// Stand-in for com.mancj.materialsearchbar.adapter.SuggestionsAdapter (MaterialSearchBar), which the registry
// does not serve: the base of a search bar's suggestions list. `suggestions` is the shown list and
// `suggestions_clone` the full one that a subclass's filter narrows down.
package com.mancj.materialsearchbar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public abstract class SuggestionsAdapter<S, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V>
        implements Filterable {

    protected List<S> suggestions = new ArrayList<>();
    protected List<S> suggestions_clone = new ArrayList<>();
    private final LayoutInflater inflater;

    public SuggestionsAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** Shows the given list, which is also the full list later filters start from. */
    public void setSuggestions(List<S> suggestions) {
        this.suggestions = suggestions;
        this.suggestions_clone = suggestions;
        notifyDataSetChanged();
    }

    protected LayoutInflater getLayoutInflater() {
        return inflater;
    }

    /** The height in dp of one suggestion row; the search bar sizes its list with it. */
    public abstract int getSingleViewHeight();

    public abstract void onBindSuggestionHolder(S suggestion, V holder, int position);

    @Override
    public void onBindViewHolder(V holder, int position) {
        onBindSuggestionHolder(suggestions.get(position), holder, position);
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }
}
