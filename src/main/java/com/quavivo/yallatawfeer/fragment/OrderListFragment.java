/*
 * Lists the user's past orders. The launching intent's launchTuotorial extra chooses between one
 * fixed sample order shown with DummyHistoryAdaptor and a POST for the session's order history.
 * The Volley callback parses the reply into three lists: orders, a flat list of status entries
 * from every order's history, and products. It then attaches to each status entry the orders whose
 * ids match it. All three lists go to OrderHistoryAdaptorNew, and an empty products list swaps the
 * list view for the no-orders text.
 */
package com.quavivo.yallatawfeer.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.DummyHistoryAdaptor;
import com.quavivo.yallatawfeer.adaptorNew.OrderHistoryAdaptorNew;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.models.OrderList;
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

public class OrderListFragment extends Fragment {

    private ListView orderListView;
    /**
     * Created fresh in onCreateView, then filled either by the sample order or by the callback.
     */
    private ArrayList<OrderList> orderLists,historyList,productLists;
    private ProgressDialog pDialog;
    private TextView txtNoMoreOrders;
    private Session session;
    private String TAG = "PrivacyPolicy";
    private IResult mResultCallback = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.my_orders, container, false);

        // Builds the callback before the VolleyService below takes mResultCallback; a later call
        // would hand that constructor null.
        initVolleyCallback();

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        new HandleToolbar().manageToolbar(getActivity(), toolbar,getResources().getString(R.string.order_history),getActivity());

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getResources().getString(R.string.loading));

        Intent intent = this.getActivity().getIntent();

        // The activity must supply this extra, because the equals call below throws if getString
        // returns null.
        String launchTuotorial=intent.getExtras().getString("launchTuotorial");

        session = new Session(getActivity());


        orderListView = (ListView) rootView.findViewById(R.id.list_orders);

        txtNoMoreOrders = (TextView) rootView.findViewById(R.id.noOrders);

        orderLists = new ArrayList<OrderList>();
        historyList = new ArrayList<OrderList>();
        productLists = new ArrayList<OrderList>();


         // Only the exact string "yes" shows the sample order; any other value sends the request.
         if(launchTuotorial.equals("yes")){
             OrderList orderList=new OrderList();
             orderList.setOrderId("1");
             orderList.setDate("23, 11, 2016");
             orderList.setQuantity("4");
             orderList.setTotalPrice("BHD18.110");
             orderLists.add(orderList);

             DummyHistoryAdaptor orderListAdaptor = new DummyHistoryAdaptor(getActivity(), getActivity(), orderLists);
             orderListView.setAdapter(orderListAdaptor);

        }else{


            VolleyService mVolleyService = new VolleyService(mResultCallback, getActivity());
            pDialog.show();
            mVolleyService.postDataVolley("https://shop.example/api-user-getOrderHistory", ParameterManager.orderHistory(session), RequestTags.genericTag);
        }









        return rootView;
    }



    /**************************** Volley Callback *************************************************/
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                // The reply can come after the screen is gone, with its dialog's window.
                if (!isAdded()) return;
                // A missing top-level orders or products array aborts parsing here, but the
                // adapter is still set up below with whatever was collected.
                try {
                    JSONObject object = new JSONObject(response);

                    JSONArray itemsArray = object.getJSONArray("orders");

                    // Get all value from orders
                   for (int i = 0; i < itemsArray.length(); i++) {
                        try {
                            JSONObject itemsObject = itemsArray.getJSONObject(i);

                           OrderList orderList=new OrderList();

                            orderList.setOrderId(itemsObject.getString("order_id"));
                            orderList.setDate(itemsObject.getString("date_added"));
                            // The order's products value is stored as its quantity, which is what
                            // the adapter receives.
                            orderList.setQuantity(itemsObject.getString("products"));
                            orderList.setTotalPrice(itemsObject.getString("total"));


                            orderLists.add(orderList);




                            // The order was already added above, so an order without a readable
                            // history array stays in orderLists, just without status entries.
                            JSONArray historyArray = itemsObject.getJSONArray("history");

                            for (int j = 0; j < historyArray.length(); j++) {
                                // Per-entry try: one bad history entry is skipped without dropping
                                // its siblings or its order.
                                try {
                                    JSONObject historyObject = historyArray.getJSONObject(j);

                                    OrderList historyOrderList=new OrderList();
                                    historyOrderList.setHistoryOrderId(historyObject.getString("order_id"));
                                    historyOrderList.setHistoryDateAdded(historyObject.getString("date_added"));
                                    historyOrderList.setHistoryStatus(historyObject.getString("status"));

                                    historyList.add(historyOrderList);



                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Top-level products are kept separately; nothing here links them to
                    // individual orders.
                    JSONArray productArray = object.getJSONArray("products");

                    // Get all value from products
                    for (int i = 0; i < productArray.length(); i++) {
                        try {
                            JSONObject productObject = productArray.getJSONObject(i);

                            OrderList productOrderList = new OrderList();

                            productOrderList.setImageUrl(productObject.getString("thumb"));
                            productOrderList.setTitle(productObject.getString("name"));
                            productOrderList.setQuantity(productObject.getString("qty"));
                            productOrderList.setUnitPrice(productObject.getString("price"));


                            productLists.add(productOrderList);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                   // The loop iterates the field, while the local list declared inside shadows it.
                   // Each status entry gets every order whose id matches its own after
                   // AppUtils.getInteger. For example, an entry for order 12, with orders 12 and
                   // 15 parsed, gets a list holding only order 12.
                   for(OrderList orderList:historyList){
                       int orderId=0;
                       ArrayList<OrderList> historyList=new ArrayList<>();


                       orderId=AppUtils.getInteger(orderList.getHistoryOrderId());
                       for(OrderList order:orderLists){
                           if(orderId==AppUtils.getInteger(order.getOrderId())){

                               historyList.add(order);
                           }
                       }
                       orderList.setHistoryList(historyList);

                   }



                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Runs after the try block, so the list is bound even when parsing stopped early.
                OrderHistoryAdaptorNew orderListAdaptor = new OrderHistoryAdaptorNew(getActivity(), orderLists,productLists,historyList);
                orderListView.setAdapter(orderListAdaptor);
                OverScrollDecoratorHelper.setUpOverScroll(orderListView);

                // The empty test uses productLists, not orderLists: with orders but no products,
                // the list is still hidden.
                if(productLists.size()==0){
                    txtNoMoreOrders.setVisibility(View.VISIBLE);
                    orderListView.setVisibility(View.GONE);
                }
                pDialog.dismiss();
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                // Logged before the isAdded check, so failures are recorded even after the
                // fragment has been detached.
                Log.d(TAG, "Volley JSON postThat didn't work!");
                if (!isAdded()) return;
                hideDialog();
            }
        };
    }

    private void hideDialog() {
        if (pDialog != null) {
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }
}
