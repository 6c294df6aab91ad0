/*
 * The product grid. It is opened for a category (source=other with id and catName, also with
 * sectionHome=relatedProducts from the barcode screen's sections), for a search (source=search
 * with searched) or for a home section (sectionHome, e.g. speicalProudcts). A category list also
 * gets the filter panel: a tap on a filter opens SelectFilterActivity, and its result reloads the
 * list with the chosen options. The tiles (CustomListAdapter) add to the cart and the wish list
 * and open a product's details; the toolbar's cart opens the cart drawer.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.CustomListAdapter;
import com.quavivo.yallatawfeer.adapters.ProductFilterAdapter;
import com.quavivo.yallatawfeer.helper.CartPanel;
import com.quavivo.yallatawfeer.models.FilterItem;
import com.quavivo.yallatawfeer.models.LatestProducts;
import com.quavivo.yallatawfeer.utils.AppUtils;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.SyncDownloader;
import com.quavivo.yallatawfeer.utils.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ShoppingDetailsActivity extends AppCompatActivity {

    /**
     * The tiles and the cart drawer update these views of the screen created last.
     */
    public static TextView txtCount, txtSubTotal, awayFreeShipping;
    public static View openCart;

    private GridView gridProducts;
    private ListView listFilter;
    private TextView txtNoProducts, btnFilter;
    private ArrayList<LatestProducts> productList = new ArrayList<>();
    private ArrayList<FilterItem> filterList = new ArrayList<>();
    private ProductFilterAdapter productFilterAdapter;
    private CartPanel cartPanel;
    private ProgressDialog pDialog;
    private VolleyService mVolleyService;
    private IResult mResultCallback = null;
    private String categoryId;
    private int scrollPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_details_activity);

        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this);

        txtCount = (TextView) findViewById(R.id.txtCartCounter);
        txtSubTotal = (TextView) findViewById(R.id.txtSubTotal);
        awayFreeShipping = (TextView) findViewById(R.id.awayFreeShipping);
        openCart = findViewById(R.id.openCart);
        cartPanel = new CartPanel(this, findViewById(R.id.drawerLayout));

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));

        gridProducts = (GridView) findViewById(R.id.gridProducts);
        listFilter = (ListView) findViewById(R.id.listFilter);
        txtNoProducts = (TextView) findViewById(R.id.txtNoProducts);
        btnFilter = (TextView) findViewById(R.id.btnFilter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listFilter.setVisibility(listFilter.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        Intent intent = getIntent();
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        String sectionHome = intent.getStringExtra("sectionHome");
        if ("search".equals(intent.getStringExtra("source"))) {
            String searched = intent.getStringExtra("searched");
            toolbarTitle.setText(searched);
            pDialog.show();
            mVolleyService.postDataVolley("https://shop.example/api-product-search", ParameterManager.searchProducts(searched), RequestTags.genericTag);
        } else if (sectionHome != null && !sectionHome.equals("relatedProducts")) {
            toolbarTitle.setText(R.string.special_offers);
            pDialog.show();
            mVolleyService.postDataVolley("https://shop.example/api-products-section", ParameterManager.sectionProducts(sectionHome), RequestTags.genericTag);
        } else {
            categoryId = String.valueOf(intent.getIntExtra("id", 0));
            toolbarTitle.setText(intent.getStringExtra("catName"));
            loadProducts();
            mVolleyService.postDataVolley("https://shop.example/api-filters", ParameterManager.productFilters(categoryId), RequestTags.genericTagOne);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cartPanel.loadCart();
    }

    /**
     * Back from a product's details: the tiles are built again, as their cart and wish-list marks
     * may have changed there, at the row where the user left them.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        gridProducts.setAdapter(new CustomListAdapter(this, getApplicationContext(), productList, false, true));
        gridProducts.setSelection(scrollPosition);
    }

    /**
     * A filter's options were chosen in SelectFilterActivity (the request code is the filter's id).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            productFilterAdapter.updateFilter(productFilterAdapter.getFilter(requestCode));
            loadProducts();
        }
    }

    /**
     * The category's products that match the chosen options of every filter.
     */
    private void loadProducts() {
        ArrayList<String> selected = new ArrayList<>();
        for (FilterItem filterItem : filterList) {
            selected.addAll(filterItem.getSelectedItems());
        }
        pDialog.show();
        mVolleyService.postDataVolley("https://shop.example/api-products", ParameterManager.productList(categoryId, TextUtils.join(",", selected)), RequestTags.genericTag);
    }

    public void productScrollPosition() {
        scrollPosition = gridProducts.getFirstVisiblePosition();
    }

    public void openDrawer() {
        cartPanel.open();
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (requestType.equals(RequestTags.genericTagOne)) {
                        JSONArray filters = jsonObj.getJSONArray("filters");
                        for (int i = 0; i < filters.length(); i++) {
                            JSONObject filter = filters.getJSONObject(i);
                            ArrayList<String> options = new ArrayList<>();
                            JSONArray optionArray = filter.getJSONArray("options");
                            for (int k = 0; k < optionArray.length(); k++) {
                                options.add(optionArray.getString(k));
                            }
                            filterList.add(new FilterItem(AppUtils.getInteger(filter.getString("filter_id")), filter.getString("name"), options));
                        }
                        productFilterAdapter = new ProductFilterAdapter(ShoppingDetailsActivity.this, filterList);
                        listFilter.setAdapter(productFilterAdapter);
                        btnFilter.setVisibility(filterList.size() > 0 ? View.VISIBLE : View.GONE);
                    } else {
                        pDialog.dismiss();
                        productList.clear();
                        if (jsonObj.getBoolean("success")) {
                            SyncDownloader.fillProducts(jsonObj.getJSONArray("products"), productList);
                        }
                        // A new adapter each time: CustomListAdapter's view types follow its item count.
                        gridProducts.setAdapter(new CustomListAdapter(ShoppingDetailsActivity.this, getApplicationContext(), productList, false, true));
                        txtNoProducts.setVisibility(productList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                pDialog.dismiss();
                error.printStackTrace();
            }
        };
    }
}
