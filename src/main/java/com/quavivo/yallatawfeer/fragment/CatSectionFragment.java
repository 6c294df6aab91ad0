/*
 * Builds a sub-category screen in onCreateView: it reads the category id and name from the
 * arguments and points the CategoriesSection cart views at this fragment's toolbar. It then
 * attaches a recycler over the sections list and asks the server for that category's sections. The
 * reply is parsed into that same sections list, and the adapter is told to redraw. onResume
 * reloads the cart drawer each time the fragment comes back.
 */
package com.quavivo.yallatawfeer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.CategoriesSection;
import com.quavivo.yallatawfeer.adapters.RecyclerViewDataAdapter;
import com.quavivo.yallatawfeer.helper.CartPanel;
import com.quavivo.yallatawfeer.models.SectionDataModel;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.SyncDownloader;
import com.quavivo.yallatawfeer.utils.VolleyService;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The sub-categories of a category (arguments catId, catName), each a section of horizontal
 * product cards with its "more" link, under the shopping toolbar and above the cart drawer.
 */
public class CatSectionFragment extends Fragment {

    /**
     * Passed to the adapter when the view is made, and filled from each server reply by
     * SyncDownloader.fillSections.
     */
    private ArrayList<SectionDataModel> sections = new ArrayList<>();
    private RecyclerViewDataAdapter recyclerViewDataAdapter;
    private CartPanel cartPanel;
    private IResult mResultCallback;
    private VolleyService mVolleyService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cat_section_fragment, container, false);
        // Bundle.getInt gives 0 when catId is absent, so category 0 is then requested.
        int categoryId = getArguments().getInt("catId");

        ((TextView) view.findViewById(R.id.toolbarTitle)).setText(getArguments().getString("catName"));
        // These statics now refer to this fragment's views, replacing those of any fragment
        // created before it.
        CategoriesSection.txtCartCounter = view.findViewById(R.id.txtCartCounter);
        CategoriesSection.txtSubTotal = view.findViewById(R.id.txtSubTotal);
        CategoriesSection.awayFreeShipping = view.findViewById(R.id.awayFreeShipping);
        CategoriesSection.openCart = view.findViewById(R.id.openCart);
        cartPanel = new CartPanel(getActivity(), view);

        RecyclerView recyclerSections = view.findViewById(R.id.recyclerSections);
        recyclerSections.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewDataAdapter = new RecyclerViewDataAdapter(getActivity(), getActivity().getApplicationContext(), sections);
        recyclerSections.setAdapter(recyclerViewDataAdapter);

        // The callback is built first because VolleyService receives the value of mResultCallback
        // at construction; in the other order it would receive null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getActivity());
        // catList restarts with this category's id as its only entry.
        CategoriesSection.catList.clear();
        CategoriesSection.catList.add(String.valueOf(categoryId));
        fetchCategories(String.valueOf(categoryId));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        cartPanel.loadCart();
    }

    /**
     * Loads the sections of a category from the server.
     */
    public void fetchCategories(String categoryId) {
        mVolleyService.postDataVolley("https://shop.example/api-category-sections", ParameterManager.categorySections(categoryId), RequestTags.genericTag);
    }

    /**
     * Redraws the cards from the current sections, for callers that changed the data they show.
     */
    public void refreshCards() {
        recyclerViewDataAdapter.notifyDataSetChanged();
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A refused request shows the server's data.message and leaves the sections
                    // untouched.
                    if (!jsonObject.getBoolean("success")) {
                        Toast.makeText(getActivity(), jsonObject.getJSONObject("data").getString("message"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    SyncDownloader.fillSections(jsonObject.getJSONArray("sections"), sections);
                    recyclerViewDataAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                // Network errors are only logged, and the screen stays as it was.
                error.printStackTrace();
            }
        };
    }
}
