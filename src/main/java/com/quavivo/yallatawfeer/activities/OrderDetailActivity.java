/*
 * Shows one order's details: date, payment and shipping method, shipping address, the products
 * bought, the first totals line and a three-step status indicator. onCreate reads the order id,
 * total price and quantity from the launching intent. When the static showTutorial flag is set it
 * fills the list with one local sample order, and otherwise it posts the id with the session to
 * the order-detail endpoint. The response reaches the callback built in initVolleyCallback, which
 * parses it, fills the views and product list, and dismisses the progress dialog that was shown
 * before the request.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.DummyDetailAdaptor;
import com.quavivo.yallatawfeer.adapters.OrderDetailAdaptor;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.models.OrderList;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.Utility;
import com.quavivo.yallatawfeer.utils.VolleyService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity {

    private ArrayList<OrderList> orderLists = new ArrayList<>();
    /**
     * Holds status-history entries parsed from the response in server order, and their position,
     * not their status text, decides which indicator step each one fills.
     */
    private ArrayList<OrderList> historyList = new ArrayList<>();
    private String orderId;
    private TextView txtDate, txtTotalQuantity, txtTotalPrice, txtOrderNo, txtStatusPending, txtStatusShipped, txtStatusComplete,
            txtShippingAddress, txtShippingType, txtPaymentMethod, circlePending, circleShipped, circleComplete, shipmentType, shipmentPrice;
    private ListView listProducts;
    private OrderDetailAdaptor orderDetailAdaptor;
    private View line1, line2;
    private ProgressDialog pDialog;
    private Session session;
    private IResult mResultCallback = null;
    private String TAG = "PrivacyPolicy";

    /**
     * Static, so all instances share it, and its value at onCreate decides between the sample
     * order and a real request; nothing in this class changes it.
     */
    public static boolean showTutorial;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_details);

        // Must run before the VolleyService is constructed below, because the service is handed
        // the value mResultCallback holds at that moment, and running it later would give the
        // service null.
        initVolleyCallback();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        HandleToolbar manageToolbar = new HandleToolbar();
        manageToolbar.manageToolbar(this.getApplicationContext(), toolbar, getResources().getString(R.string.order_details), this);

        // Created here but shown only on the network path, and both the callback and hideDialog
        // dismiss it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));

        initializeViews();

        Intent i = getIntent();
        // Expects the intent to carry extras named orderId, totalPrice and quantity, because
        // getExtras returns null when no extras were set and these lookups would then throw.
        orderId = i.getExtras().getString("orderId");
        txtTotalPrice.setText(i.getExtras().getString("totalPrice"));
        txtTotalQuantity.setText(i.getExtras().getString("quantity"));

        session = new Session(this.getApplicationContext());

        // Sample path: one hard-coded product goes to a DummyDetailAdaptor and no request is made,
        // so the header fields other than total price and quantity keep their layout values.
        if (showTutorial) {
            OrderList orderList = new OrderList();
            orderList.setTitle("Dummy Order");
            orderList.setImageUrl("");
            orderList.setUnitPrice("BHD2.899");
            orderList.setTotalPrice("BHD10.998");
            orderList.setQuantity("3");
            orderList.setProductId("3");
            orderLists.add(orderList);

            DummyDetailAdaptor orderDetailAdaptor = new DummyDetailAdaptor(this.getApplicationContext(), this, orderLists);
            listProducts.setAdapter(orderDetailAdaptor);

        } else {

            VolleyService mVolleyService = new VolleyService(mResultCallback, this);
            pDialog.show();
            // The dialog is shown before posting so it covers the wait, and notifySuccess or
            // notifyError dismisses it when the response arrives.
            mVolleyService.postDataVolley("https://shop.example/api-user-getOrderDetail", ParameterManager.orderHistoryDetails(session, orderId), RequestTags.genericTag);
        }

    }

    /**
     * Binds every view field once, and it must run before the intent values are written to
     * txtTotalPrice and txtTotalQuantity and before any callback touches the views.
     */
    private void initializeViews() {

        txtDate = (TextView) findViewById(R.id.orderDate);
        txtTotalQuantity = (TextView) findViewById(R.id.totalQuantity);
        txtTotalPrice = (TextView) findViewById(R.id.totalPrice);
        txtOrderNo = (TextView) findViewById(R.id.orderNo);
        listProducts = (ListView) findViewById(R.id.listProducts);

        txtShippingAddress = (TextView) findViewById(R.id.shippingAddress);
        txtShippingType = (TextView) findViewById(R.id.shippingType);
        txtPaymentMethod = (TextView) findViewById(R.id.paymentMethod);

        txtStatusPending = (TextView) findViewById(R.id.statusPending);
        txtStatusShipped = (TextView) findViewById(R.id.statusShipped);
        txtStatusComplete = (TextView) findViewById(R.id.statusComplete);

        circlePending = (TextView) findViewById(R.id.circlePending);
        circleShipped = (TextView) findViewById(R.id.circleShipped);
        circleComplete = (TextView) findViewById(R.id.circleComplete);

        line1 = findViewById(R.id.lineOne);
        line2 = findViewById(R.id.lineTwo);

        shipmentPrice = (TextView) findViewById(R.id.shipmentPrice);
        shipmentType = (TextView) findViewById(R.id.shipmentType);
    }


    /**
     * Builds the callback used by the network path. On success it parses the order JSON and fills
     * the screen. A JSONException from bad JSON or a missing top-level key stops parsing at that
     * point, but the adapter is still set with whatever products were collected and the dialog is
     * still dismissed.
     */
    void initVolleyCallback() {

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                JSONObject jsonObj = null;
                try {

                    jsonObj = new JSONObject(response);

                    txtOrderNo.setText("Order Id: " + jsonObj.getString("order_id"));
                    // Overwrites the id taken from the intent with the server's value, which is
                    // later passed to OrderDetailAdaptor.
                    orderId = jsonObj.getString("order_id");
                    txtDate.setText(jsonObj.getString("date_added"));
                    txtPaymentMethod.setText(jsonObj.getString("payment_method"));
                    txtShippingType.setText(jsonObj.getString("shipping_method"));
                    JSONObject jsonObjAddress = jsonObj.getJSONObject("shipping_address");
                    // Joins the name and address parts with single spaces in this fixed order; if
                    // any part is missing, the call throws and the rest of the parsing is skipped.
                    String address = jsonObjAddress.getString("firstname") + ' ' + jsonObjAddress.getString("lastname") + ' ' + jsonObjAddress.getString("address_1") +
                            ' ' + jsonObjAddress.getString("city") + ' ' + jsonObjAddress.getString("postcode") +
                            ' ' + jsonObjAddress.getString("zone") + ' ' + jsonObjAddress.getString("country");
                    txtShippingAddress.setText(address);

                    JSONArray jsonArray = jsonObj.getJSONArray("products");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        // Each product has its own try, so a product missing a field is skipped
                        // with its stack trace printed, and the remaining products are still
                        // parsed.
                        try{

                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            OrderList product = new OrderList();
                            product.setTitle(jsonObject.getString("name"));
                            product.setImageUrl(jsonObject.getString("thumb"));
                            product.setUnitPrice(jsonObject.getString("price"));
                            product.setTotalPrice(jsonObject.getString("total"));
                            product.setQuantity(jsonObject.getString("quantity"));
                            product.setProductId(jsonObject.getString("product_id"));

                            orderLists.add(product);

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }

                    JSONArray totalsArray = jsonObj.getJSONArray("totals");
                    for (int j = 0; j < totalsArray.length(); j++) {
                        try{

                            JSONObject jsonObject = totalsArray.getJSONObject(j);
                            // Only the first totals entry is shown, as the shipment title and
                            // price text, and later entries are read but ignored.
                            if (j == 0) {
                                shipmentType.setText(jsonObject.getString("title"));
                                shipmentPrice.setText(jsonObject.getString("text"));
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }

                    JSONArray historiesArray = jsonObj.getJSONArray("histories");
                    for (int j = 0; j < historiesArray.length(); j++) {
                        try {

                            JSONObject jsonObject = historiesArray.getJSONObject(j);
                            OrderList history = new OrderList();
                            history.setHistoryDateAdded(jsonObject.getString("date_added"));
                            history.setHistoryStatus(jsonObject.getString("status"));
                            historyList.add(history);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Each history entry advances the step indicator: pending, shipped, complete
                    for (int i = 0; i < historyList.size(); i++) {
                        // Walks the history in order, and each later index re-colours the earlier
                        // steps too, so the final state matches the last index reached: one entry
                        // marks pending, two also mark shipped, and three or more also mark
                        // complete; entries past the third change nothing.
                        if (i == 0) {
                            txtStatusPending.setText(getResources().getString(R.string.approval_status_text) + " " + historyList.get(i).getHistoryDateAdded());

                            line1.setBackgroundColor(getResources().getColor(R.color.green_theme));

                            circlePending.setBackground(getResources().getDrawable(R.drawable.steps_indicator_order_selected));
                            // With a single history entry, the shipped step is explicitly drawn as
                            // not yet reached.
                            circleShipped.setBackground(getResources().getDrawable(R.drawable.steps_indicator_order_normal));

                        } else if (i == 1) {
                            txtStatusShipped.setText(getResources().getString(R.string.approval_status_text) + " " + historyList.get(i).getHistoryDateAdded());

                            line1.setBackgroundColor(getResources().getColor(R.color.green_theme));
                            line2.setBackgroundColor(getResources().getColor(R.color.green_theme));

                            circlePending.setBackground(getResources().getDrawable(R.drawable.steps_indicator_order_selected));
                            circleShipped.setBackground(getResources().getDrawable(R.drawable.steps_indicator_order_selected));

                        } else if (i == 2) {
                            txtStatusComplete.setText(getResources().getString(R.string.approval_status_text) + " " + historyList.get(i).getHistoryDateAdded());

                            line1.setBackgroundColor(getResources().getColor(R.color.green_theme));
                            line2.setBackgroundColor(getResources().getColor(R.color.green_theme));

                            circlePending.setBackground(getResources().getDrawable(R.drawable.steps_indicator_order_selected));
                            circleShipped.setBackground(getResources().getDrawable(R.drawable.steps_indicator_order_selected));
                            circleComplete.setBackground(getResources().getDrawable(R.drawable.steps_indicator_order_selected));

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a JSONException, so the list shows the products parsed before
                // the failure.
                orderDetailAdaptor = new OrderDetailAdaptor(getApplicationContext(), orderLists, orderId);
                listProducts.setAdapter(orderDetailAdaptor);
                Utility.setListViewHeightBasedOnChildren(listProducts);
                pDialog.dismiss();
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                // Failures are only logged, and the screen keeps the totals from the intent and
                // the layout's default text.
                Log.d(TAG, "Volley JSON postThat didn't work!");
                hideDialog();

            }
        };
    }

    /**
     * Checks for null and for showing, so it does nothing when no request was made or the dialog
     * is already closed.
     */
    private void hideDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the progress dialog if a request is still in flight when the user leaves.
        hideDialog();

    }
}
