/*
 * The result of a barcode scan: the camera hands over a code (BarcodeCamera), the server's product
 * with that barcode is shown as a tile (CustomListAdapter in barcode mode) and the other products
 * of its category as sections of cards (RecyclerViewDataAdapter). An unknown code shows the
 * server's message instead.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.CustomListAdapter;
import com.quavivo.yallatawfeer.adapters.RecyclerViewDataAdapter;
import com.quavivo.yallatawfeer.camera.BarcodeCamera;
import com.quavivo.yallatawfeer.helper.CartPanel;
import com.quavivo.yallatawfeer.helper.HandleShoppingToolbar;
import com.quavivo.yallatawfeer.models.LatestProducts;
import com.quavivo.yallatawfeer.models.SectionDataModel;
import com.quavivo.yallatawfeer.models.SingleItemModel;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.SyncDownloader;
import com.quavivo.yallatawfeer.utils.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BarCodeActivity extends AppCompatActivity {

    /**
     * The tile, the cards and the cart drawer update these views of the screen created last.
     */
    public static TextView txtCount, txtSubTotal, awayFreeShipping;
    public static View openCart;

    private GridView gridProduct;
    private RecyclerView recyclerRelated;
    private RecyclerViewDataAdapter recyclerViewDataAdapter;
    private TextView txtNoProduct;
    private CartPanel cartPanel;
    private ProgressDialog pDialog;
    private IResult mResultCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_activity);

        initVolleyCallback();
        final VolleyService mVolleyService = new VolleyService(mResultCallback, this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        new HandleShoppingToolbar().manageToolbar(getApplicationContext(), toolbar, this);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.scan_barcode);
        findViewById(R.id.rltBackView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtCount = (TextView) findViewById(R.id.txtCartCounter);
        txtSubTotal = (TextView) findViewById(R.id.txtSubTotal);
        awayFreeShipping = (TextView) findViewById(R.id.awayFreeShipping);
        openCart = findViewById(R.id.openCart);
        cartPanel = new CartPanel(this, findViewById(R.id.drawerLayout));

        gridProduct = (GridView) findViewById(R.id.gridBarcodeProduct);
        txtNoProduct = (TextView) findViewById(R.id.txtNoProduct);
        recyclerRelated = (RecyclerView) findViewById(R.id.recyclerRelated);
        recyclerRelated.setLayoutManager(new LinearLayoutManager(this));

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));

        BarcodeCamera.scan(this, new BarcodeCamera.ResultHandler() {
            @Override
            public void handleResult(String barcode) {
                pDialog.show();
                mVolleyService.postDataVolley("https://shop.example/api-product-barcode", ParameterManager.productByBarcode(barcode), RequestTags.genericTag);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        cartPanel.loadCart();
    }

    /**
     * Back from the details of a section's card (request code 1): the cards show their cart and
     * wish-list marks again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && recyclerViewDataAdapter != null) {
            recyclerViewDataAdapter.notifyDataSetChanged();
        }
    }

    public void openDrawer() {
        cartPanel.open();
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                pDialog.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (!jsonObj.getBoolean("success")) {
                        String message = jsonObj.getJSONObject("data").getString("message");
                        txtNoProduct.setText(message);
                        txtNoProduct.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        return;
                    }
                    ArrayList<LatestProducts> productList = new ArrayList<>();
                    SyncDownloader.fillProducts(jsonObj.getJSONArray("products"), productList);
                    gridProduct.setAdapter(new CustomListAdapter(BarCodeActivity.this, getApplicationContext(), productList, true, true));

                    // One section of cards per category; a card's id is its product's id.
                    ArrayList<SectionDataModel> sectionList = new ArrayList<>();
                    JSONArray sections = jsonObj.getJSONArray("sections");
                    for (int i = 0; i < sections.length(); i++) {
                        JSONObject section = sections.getJSONObject(i);
                        ArrayList<SingleItemModel> items = new ArrayList<>();
                        JSONArray products = section.getJSONArray("products");
                        for (int k = 0; k < products.length(); k++) {
                            JSONObject product = products.getJSONObject(k);
                            SingleItemModel item = new SingleItemModel();
                            item.setCatId(product.getString("product_id"));
                            item.setName(product.getString("name"));
                            item.setUrl(product.getString("thumb"));
                            item.setNormalPrice(product.getString("price"));
                            item.setSpecialPrice(product.getString("special"));
                            items.add(item);
                        }
                        sectionList.add(new SectionDataModel(section.getString("name"), section.getString("category_id"), items));
                    }
                    recyclerViewDataAdapter = new RecyclerViewDataAdapter(BarCodeActivity.this, getApplicationContext(), sectionList);
                    recyclerRelated.setAdapter(recyclerViewDataAdapter);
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
