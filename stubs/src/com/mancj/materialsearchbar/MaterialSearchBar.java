// Stand-in for com.mancj.materialsearchbar.MaterialSearchBar (MaterialSearchBar), which the registry does not
// serve: a search field with a navigation button and, below it, a list of suggestions. The list shows itself
// while there is a query and the suggestions adapter has rows, up to five rows high.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mancj.materialsearchbar.adapter.SuggestionsAdapter;

public class MaterialSearchBar extends LinearLayout {

    public static final int BUTTON_NAVIGATION = 2;
    private static final int MAX_ROWS = 5;

    private final EditText searchEdit;
    private final RecyclerView suggestionsList;
    private SuggestionsAdapter adapter;
    private OnSearchActionListener onSearchActionListener;

    public interface OnSearchActionListener {
        /** The field got (true) or lost (false) the focus. */
        void onSearchStateChanged(boolean enabled);

        /** The keyboard's search key was pressed. */
        void onSearchConfirmed(CharSequence text);

        /** A button of the bar was pressed, e.g. BUTTON_NAVIGATION. */
        void onButtonClicked(int buttonCode);
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        // Views are built in code here, unlike the library, which inflates its own layout and
        // reads styled attributes such as the hint.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        TextView navButton = new TextView(context);
        navButton.setText("\u2630");
        navButton.setPadding(padding, padding, padding, padding);
        navButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchActionListener != null) {
                    onSearchActionListener.onButtonClicked(BUTTON_NAVIGATION);
                }
            }
        });
        row.addView(navButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (onSearchActionListener != null) {
                    onSearchActionListener.onSearchConfirmed(getText());
                }
                return true;
            }
        });
        // Focus changes drive the state callback here, while the library reports state when search
        // is enabled or disabled through its own controls.
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (onSearchActionListener != null) {
                    onSearchActionListener.onSearchStateChanged(hasFocus);
                }
            }
        });
        row.addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestionsList = new RecyclerView(context);
        suggestionsList.setLayoutManager(new LinearLayoutManager(context));
        suggestionsList.setVisibility(GONE);
        addView(suggestionsList, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.onSearchActionListener = listener;
    }

    public void setCustomSuggestionAdapter(SuggestionsAdapter suggestionsAdapter) {
        adapter = suggestionsAdapter;
        suggestionsList.setAdapter(adapter);
        // Filter results arrive later through the adapter: the list follows them.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (getText().isEmpty() || adapter.getItemCount() == 0) {
                    hideSuggestionsList();
                } else {
                    showSuggestionsList();
                }
            }
        });
    }

    public void addTextChangeListener(TextWatcher textWatcher) {
        searchEdit.addTextChangedListener(textWatcher);
    }

    public String getText() {
        return searchEdit.getText().toString();
    }

    public void setHint(CharSequence hint) {
        searchEdit.setHint(hint);
    }

    /** Shows the suggestions, sized to at most five rows of the adapter's row height. */
    public void showSuggestionsList() {
        int rows = Math.min(adapter.getItemCount(), MAX_ROWS);
        float density = getResources().getDisplayMetrics().density;
        // The height is set at once, where the library animates the list open.
        suggestionsList.getLayoutParams().height = (int) (rows * adapter.getSingleViewHeight() * density);
        suggestionsList.setVisibility(VISIBLE);
        suggestionsList.requestLayout();
    }

    public void hideSuggestionsList() {
        suggestionsList.setVisibility(GONE);
    }
}
