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
import com.quavivo.yallatawfeer.models.LatestProducts;
import com.quavivo.yallatawfeer.models.SectionDataModel;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.SyncDownloader;
import com.quavivo.yallatawfeer.utils.VolleyService;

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
    /**
     * This stays null until initVolleyCallback runs. onCreate calls it before creating the
     * VolleyService, which receives the field's value at that moment.
     */
    private IResult mResultCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_activity);

        initVolleyCallback();
        // The service is final because the scan handler's anonymous class uses it when a code
        // arrives.
        final VolleyService mVolleyService = new VolleyService(mResultCallback, this);

        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.scan_barcode);
        txtCount = (TextView) findViewById(R.id.txtCartCounter);
        txtSubTotal = (TextView) findViewById(R.id.txtSubTotal);
        awayFreeShipping = (TextView) findViewById(R.id.awayFreeShipping);
        openCart = findViewById(R.id.openCart);
        // The panel is loaded again in onResume and opened by openDrawer.
        cartPanel = new CartPanel(this, findViewById(R.id.drawerLayout));

        gridProduct = (GridView) findViewById(R.id.gridBarcodeProduct);
        txtNoProduct = (TextView) findViewById(R.id.txtNoProduct);
        recyclerRelated = (RecyclerView) findViewById(R.id.recyclerRelated);
        // A vertical LinearLayoutManager stacks the category sections one below another.
        recyclerRelated.setLayoutManager(new LinearLayoutManager(this));

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));

        // Each barcode reported to the handler shows the loading dialog and posts one product
        // lookup.
        BarcodeCamera.scan(this, new BarcodeCamera.ResultHandler() {
            @Override
            public void handleResult(String barcode) {
                pDialog.show();
                // This is the only request the screen sends, so notifySuccess handles every
                // response the same way without looking at the tag.
                mVolleyService.postDataVolley("https://shop.example/api-product-barcode", ParameterManager.productByBarcode(barcode), RequestTags.genericTag);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, including right after onCreate, so the counter,
        // subtotal and free-shipping views reflect cart changes made on other screens.
        cartPanel.loadCart();
    }

    /**
     * Back from the details of a section's card (request code 1): the cards show their cart and
     * wish-list marks again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is set only after a successful lookup. A result that arrives before that, or
        // after an unknown code, changes nothing.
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
                // The dialog is dismissed first so it closes on every outcome, including a JSON
                // failure below.
                pDialog.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // When success is false, data.message appears both in txtNoProduct and as a
                    // toast, and the return leaves the grid and sections as they were.
                    if (!jsonObj.getBoolean("success")) {
                        String message = jsonObj.getJSONObject("data").getString("message");
                        txtNoProduct.setText(message);
                        txtNoProduct.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        return;
                    }
                    ArrayList<LatestProducts> productList = new ArrayList<>();
                    SyncDownloader.fillProducts(jsonObj.getJSONArray("products"), productList);
                    // A new adapter replaces the previous one on each response, so a later scan
                    // shows only its own product.
                    gridProduct.setAdapter(new CustomListAdapter(BarCodeActivity.this, getApplicationContext(), productList, true, true));

                    // One section of cards per category.
                    ArrayList<SectionDataModel> sectionList = new ArrayList<>();
                    SyncDownloader.fillSections(jsonObj.getJSONArray("sections"), sectionList);
                    // The adapter is kept in a field so onActivityResult can refresh the cards
                    // after a detail screen closes.
                    recyclerViewDataAdapter = new RecyclerViewDataAdapter(BarCodeActivity.this, getApplicationContext(), sectionList);
                    recyclerRelated.setAdapter(recyclerViewDataAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                // On a network error only the dialog closes. The grid, the sections and
                // txtNoProduct keep whatever they showed before.
                pDialog.dismiss();
                error.printStackTrace();
            }
        };
    }
}
