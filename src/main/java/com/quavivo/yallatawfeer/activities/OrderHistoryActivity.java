/*
 * Lists the user's past orders. onCreate reads the launchTuotorial extra, and when it equals yes
 * it shows one local sample order through DummyHistoryAdaptor; otherwise it posts the session to
 * the order-history endpoint behind a progress dialog. The callback from initVolleyCallback parses
 * the orders, their per-order status history and a flat product list. It then links each history
 * entry to its matching orders and gives all three lists to OrderHistoryAdaptor.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.DummyHistoryAdaptor;
import com.quavivo.yallatawfeer.adapters.OrderHistoryAdaptor;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.models.OrderList;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.AppUtils;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryActivity extends AppCompatActivity {

    /**
     * Only the success callback fills these lists, and onCreate creates them before the request so
     * the callback can append to them.
     */
    private ArrayList<OrderList> orderLists, productLists, historyList;
    private ListView orderListView;
    private TextView txtNoMoreOrders;
    private ProgressDialog pDialog;
    private Session session;
    private String TAG = "PrivacyPolicy";
    private IResult mResultCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_orders);

        // Must come before the VolleyService is built, since the service gets the callback
        // reference held at that moment.
        initVolleyCallback();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        HandleToolbar manageToolbar = new HandleToolbar();
        manageToolbar.manageToolbar(this.getApplicationContext(), toolbar, getResources().getString(R.string.order_history), this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));

        Intent i = getIntent();
        // The key is read exactly as spelled, and the extra must be present, because the equals
        // call below runs on this value.
        String launchTutorial = i.getExtras().getString("launchTuotorial");

        session = new Session(this.getApplicationContext());

        orderListView = (ListView) findViewById(R.id.list_orders);
        txtNoMoreOrders = (TextView) findViewById(R.id.noOrders);
        orderLists = new ArrayList<OrderList>();
        historyList = new ArrayList<OrderList>();
        productLists = new ArrayList<OrderList>();

        // Sample path: no request is sent and the dialog is never shown.
        if (launchTutorial.equals("yes")) {
            OrderList order = new OrderList();
            order.setOrderId("1");
            order.setDate("23, 11, 2016");
            order.setQuantity("4");
            order.setTotalPrice("BHD18.110");
            orderLists.add(order);

            DummyHistoryAdaptor orderHistoryAdaptor = new DummyHistoryAdaptor(this.getApplicationContext(), this, orderLists);
            orderListView.setAdapter(orderHistoryAdaptor);

        } else {

            VolleyService mVolleyService = new VolleyService(mResultCallback, this);
            pDialog.show();
            mVolleyService.postDataVolley("https://shop.example/api-user-getOrderHistory", ParameterManager.orderHistory(session), RequestTags.genericTag);
        }
    }

    void initVolleyCallback() {

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                JSONObject jsonObj = null;
                try {
                    JSONArray ordeArray;
                    JSONArray productArray;
                    JSONArray historyArray;

                    jsonObj = new JSONObject(response);
                    ordeArray = jsonObj.getJSONArray("orders");

                    // The tries are nested: a bad order is skipped alone, and a missing or bad
                    // history array or entry drops only that history while keeping the order
                    // already added.
                    for (int i = 0; i < ordeArray.length(); i++) {
                        try {

                            JSONObject jsonObject = ordeArray.getJSONObject(i);
                            OrderList order = new OrderList();
                            order.setOrderId(jsonObject.getString("order_id"));
                            order.setDate(jsonObject.getString("date_added"));
                            // The quantity column takes the order's products value.
                            order.setQuantity(jsonObject.getString("products"));
                            order.setTotalPrice(jsonObject.getString("total"));
                            orderLists.add(order);

                            try {

                                historyArray = jsonObject.getJSONArray("history");

                                for (int h = 0; h < historyArray.length(); h++) {
                                    try {
                                        JSONObject historyObject = historyArray.getJSONObject(h);
                                        OrderList history = new OrderList();
                                        history.setHistoryOrderId(historyObject.getString("order_id"));
                                        history.setHistoryDateAdded(historyObject.getString("date_added"));
                                        history.setHistoryStatus(historyObject.getString("status"));
                                        historyList.add(history);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Products come from a top-level array, not from each order, so nothing here
                    // ties them to an order id.
                    productArray = jsonObj.getJSONArray("products");

                    for (int l = 0; l < productArray.length(); l++) {
                        try {

                            JSONObject jsonObject = productArray.getJSONObject(l);
                            OrderList oList = new OrderList();
                            oList.setImageUrl(jsonObject.getString("thumb"));
                            oList.setTitle(jsonObject.getString("name"));
                            oList.setQuantity(jsonObject.getString("qty"));
                            oList.setUnitPrice(jsonObject.getString("price"));
                            productLists.add(oList);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Attach to each history entry the orders that share its order id
                    for (OrderList hList : historyList) {
                        ArrayList<OrderList> hisList = new ArrayList<OrderList>();
                        // Ids are compared as integers from AppUtils.getInteger, not as strings.
                        // For example, a history entry with id 7 collects every order whose id
                        // also converts to 7, and an entry with no match gets an empty list.
                        int hOrderId = AppUtils.getInteger(hList.getHistoryOrderId());
                        for (OrderList ordrList : orderLists) {
                            if (hOrderId == (AppUtils.getInteger(ordrList.getOrderId()))) {
                                hisList.add(ordrList);
                            }
                        }
                        hList.setHistoryList(hisList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a JSONException, such as a missing orders or products array, so
                // the adapter is built from whatever was collected before the failure.
                OrderHistoryAdaptor orderHistoryAdaptor = new OrderHistoryAdaptor(getApplicationContext(), orderLists, productLists, historyList);
                orderListView.setAdapter(orderHistoryAdaptor);

                // Adds over-scroll bounce to the list once it has its adapter.
                OverScrollDecoratorHelper.setUpOverScroll(orderListView);

                // Emptiness is judged by the product list, not the order list: if there are orders
                // but no products, the list is hidden and the no-orders text is shown.
                if (productLists.size() == 0) {
                    txtNoMoreOrders.setVisibility(View.VISIBLE);
                    orderListView.setVisibility(View.GONE);
                }


                // The success path always ends here, even after a parse error.
                pDialog.dismiss();
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                // On failure the lists stay empty and no adapter is set; only the dialog is
                // closed.
                Log.d(TAG, "Volley JSON postThat didn't work!");
                hideDialog();

            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the shared AppController.isStopTutorial flag on every back press, whether or not
        // the sample path ran.
        AppController.isStopTutorial = true;
        hideDialog();

    }

    /**
     * Checks for null and for showing, so it does nothing on the sample path, where the dialog was
     * never shown.
     */
    private void hideDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();

        }
    }
}
