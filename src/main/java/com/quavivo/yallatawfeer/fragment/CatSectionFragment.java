package com.quavivo.yallatawfeer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.quavivo.yallatawfeer.helper.HandleShoppingToolbar;
import com.quavivo.yallatawfeer.models.SectionDataModel;
import com.quavivo.yallatawfeer.models.SingleItemModel;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The sub-categories of a category (arguments catId, catName), each a section of horizontal
 * product cards with its "more" link, under the shopping toolbar and above the cart drawer.
 */
public class CatSectionFragment extends Fragment {

    private ArrayList<SectionDataModel> sections = new ArrayList<>();
    private RecyclerViewDataAdapter recyclerViewDataAdapter;
    private CartPanel cartPanel;
    private IResult mResultCallback;
    private VolleyService mVolleyService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cat_section_fragment, container, false);
        int categoryId = getArguments().getInt("catId");

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbarTitle)).setText(getArguments().getString("catName"));
        toolbar.findViewById(R.id.rltBackView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        new HandleShoppingToolbar().manageToolbar(getActivity().getApplicationContext(), toolbar, getActivity());

        CategoriesSection.txtCartCounter = view.findViewById(R.id.txtCartCounter);
        CategoriesSection.txtSubTotal = view.findViewById(R.id.txtSubTotal);
        CategoriesSection.awayFreeShipping = view.findViewById(R.id.awayFreeShipping);
        CategoriesSection.openCart = view.findViewById(R.id.openCart);
        cartPanel = new CartPanel(getActivity(), view);

        RecyclerView recyclerSections = view.findViewById(R.id.recyclerSections);
        recyclerSections.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewDataAdapter = new RecyclerViewDataAdapter(getActivity(), getActivity().getApplicationContext(), sections);
        recyclerSections.setAdapter(recyclerViewDataAdapter);

        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getActivity());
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

    public void refreshCards() {
        recyclerViewDataAdapter.notifyDataSetChanged();
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean("success")) {
                        Toast.makeText(getActivity(), jsonObject.getJSONObject("data").getString("message"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    sections.clear();
                    JSONArray sectionArray = jsonObject.getJSONArray("sections");
                    for (int i = 0; i < sectionArray.length(); i++) {
                        JSONObject section = sectionArray.getJSONObject(i);
                        JSONArray products = section.getJSONArray("products");
                        ArrayList<SingleItemModel> items = new ArrayList<>();
                        for (int j = 0; j < products.length(); j++) {
                            JSONObject product = products.getJSONObject(j);
                            SingleItemModel item = new SingleItemModel();
                            item.setCatId(product.getString("product_id"));
                            item.setName(product.getString("name"));
                            item.setUrl(product.getString("thumb"));
                            item.setNormalPrice(product.getString("price"));
                            item.setSpecialPrice(product.getString("special"));
                            items.add(item);
                        }
                        sections.add(new SectionDataModel(section.getString("name"), section.getString("category_id"), items));
                    }
                    recyclerViewDataAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                error.printStackTrace();
            }
        };
    }
}
