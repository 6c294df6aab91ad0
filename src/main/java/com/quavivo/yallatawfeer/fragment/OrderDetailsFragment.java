/*
 * Shows one order's details. The total price and quantity come from the launching activity's
 * intent extras. The rest is either a fixed sample row, when the static showTutorial flag is set,
 * or a POST reply parsed in a Volley callback. onCreateView builds the callback first, binds every
 * view, then either fills the sample list or shows the progress dialog and sends the request with
 * the session and order id. notifySuccess fills the header, address, shipment line and a
 * three-step status track, then hands the parsed products to OrderDetailAdaptorNew and closes the
 * dialog; notifyError only closes the dialog.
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
import com.quavivo.yallatawfeer.adapters.DummyDetailAdaptor;
import com.quavivo.yallatawfeer.adaptorNew.OrderDetailAdaptorNew;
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

public class OrderDetailsFragment extends Fragment {

    private TextView txtOrderNo, txtTotalQuantity, txtTotalPrice, txtDate,txtPaymentMethod;
    private TextView txtShippingAddress, txtShippingType, txtStatusPending, txtStatusShipped, txtStatusComplete, circlePending,circleShipped,circleComplete,shipmentPrice,shipmentType;
    private ListView listProducts;
    private ProgressDialog pDialog;
    private OrderDetailAdaptorNew orderDetailAdaptor;
    private Session session;
    /**
     * Product rows, filled either by the single sample row or by the reply's products array, and
     * handed to whichever adapter is set on listProducts.
     */
    private ArrayList<OrderList> orderLists=new ArrayList<>();
    /**
     * Status entries in reply order; an entry's position, not its status text, decides which step
     * of the track it fills.
     */
    private ArrayList<OrderList> historyList=new ArrayList<>();
    /**
     * Starts as the intent's orderId extra and is sent in the request; notifySuccess replaces it
     * with the reply's order_id before passing it to OrderDetailAdaptorNew.
     */
    private String orderId;
    private View line1,line2;
    /**
     * Static, so one value is shared by every instance; while true, onCreateView sends no request.
     */
    public static boolean showTutorial;
    private String TAG = "PrivacyPolicy";
    /**
     * Stays null until initVolleyCallback runs, and the VolleyService takes whatever value it
     * holds when the service is constructed.
     */
    private IResult mResultCallback = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_order_details, container, false);

        // Must run before the VolleyService is built in the else branch below; otherwise that
        // constructor would receive the still-null field.
        initVolleyCallback();

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        new HandleToolbar().manageToolbar(getActivity(), toolbar,getResources().getString(R.string.order_details),getActivity());

        // Created before any request so that both callbacks have a dialog to dismiss.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getResources().getString(R.string.loading));

        // Binds the views before the setText calls below and before any callback writes to them.
        initializeViews(rootView);

        Intent intent = this.getActivity().getIntent();

        // The activity must be started with extras, because getExtras() returns null when it has
        // none and this line would then throw; missing individual keys give null strings instead.
        orderId=intent.getExtras().getString("orderId");
        txtTotalPrice.setText(intent.getExtras().getString("totalPrice"));
        txtTotalQuantity.setText(intent.getExtras().getString("quantity"));


        session = new Session(getActivity());

        // Tutorial path: one fixed sample row shown through DummyDetailAdaptor, with no request
        // and no progress dialog.
        if(showTutorial){
            OrderList orderList=new OrderList();
            orderList.setTitle("Dummy Order");
            orderList.setImageUrl("");
            orderList.setUnitPrice("BHD2.899");
            orderList.setTotalPrice("BHD10.998");
            orderList.setQuantity("3");
            orderList.setProductId("3");
            orderLists.add(orderList);

            DummyDetailAdaptor orderListAdaptor = new DummyDetailAdaptor(getActivity(), getActivity(), orderLists);
            listProducts.setAdapter(orderListAdaptor);
        }else {

            VolleyService mVolleyService = new VolleyService(mResultCallback, getActivity());
            // Shown only on the request path; notifySuccess dismisses it directly and notifyError
            // goes through hideDialog.
            pDialog.show();
            mVolleyService.postDataVolley("https://shop.example/api-user-getOrderDetail", ParameterManager.orderHistoryDetails(session, orderId), RequestTags.genericTag);
        }

        return rootView;
    }

    private void initializeViews(View rootView) {
        txtDate= (TextView) rootView.findViewById(R.id.orderDate);
        txtTotalQuantity= (TextView) rootView.findViewById(R.id.totalQuantity);
        txtTotalPrice= (TextView) rootView.findViewById(R.id.totalPrice);
        txtOrderNo= (TextView) rootView.findViewById(R.id.orderNo);
        listProducts= (ListView) rootView.findViewById(R.id.listProducts);
        txtShippingAddress= (TextView) rootView.findViewById(R.id.shippingAddress);
        txtShippingType= (TextView) rootView.findViewById(R.id.shippingType);
        txtPaymentMethod= (TextView) rootView.findViewById(R.id.paymentMethod);
        txtStatusPending= (TextView) rootView.findViewById(R.id.statusPending);
        txtStatusShipped= (TextView) rootView.findViewById(R.id.statusShipped);
        txtStatusComplete= (TextView) rootView.findViewById(R.id.statusComplete);
        circlePending= (TextView) rootView.findViewById(R.id.circlePending);
        circleShipped= (TextView) rootView.findViewById(R.id.circleShipped);
        circleComplete= (TextView) rootView.findViewById(R.id.circleComplete);
        line1= rootView.findViewById(R.id.lineOne);
        line2= rootView.findViewById(R.id.lineTwo);
        shipmentPrice= (TextView) rootView.findViewById(R.id.shipmentPrice);
        shipmentType= (TextView) rootView.findViewById(R.id.shipmentType);

    }

    /**************************** Volley Callback *************************************************/
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                // The reply can come after the screen is gone, with its dialog's window.
                if (!isAdded()) return;
                // A missing top-level key throws JSONException here and skips the rest of the
                // parsing. Control still reaches the adapter setup and the dialog dismissal after
                // the catch, so the list shows whatever rows were parsed.
                try {

                    JSONObject object = new JSONObject(response);

                    //order
                    txtOrderNo.setText("Order Id: "+object.getString("order_id"));
                    orderId=object.getString("order_id");
                    txtDate.setText(object.getString("date_added"));
                    txtPaymentMethod.setText(object.getString("payment_method"));
                    txtShippingType.setText(object.getString("shipping_method"));

                    JSONObject addressObject = object.getJSONObject("shipping_address");
                    // Joins the seven fields with single spaces; for example, fields A, B, 1 Road,
                    // Town, 100, North and Land give "A B 1 Road Town 100 North Land". Any missing
                    // field throws and leaves the address text unset.
                    String address=addressObject.getString("firstname")+" "+
                            addressObject.getString("lastname")+" "+addressObject.getString("address_1")+" "+
                            addressObject.getString("city")+" "+addressObject.getString("postcode")+" "+
                            addressObject.getString("zone")+" "+addressObject.getString("country");
                    txtShippingAddress.setText(address);


                    //products
                    JSONArray itemsArray = object.getJSONArray("products");

                    for (int i = 0; i < itemsArray.length(); i++) {
                        // Per-product try: an entry with a missing key is skipped and the
                        // remaining products are still read.
                        try {
                            JSONObject itemsObject = itemsArray.getJSONObject(i);

                            OrderList orderList=new OrderList();

                            orderList.setTitle(itemsObject.getString("name"));
                            orderList.setImageUrl(itemsObject.getString("thumb"));
                            orderList.setUnitPrice(itemsObject.getString("price"));
                            orderList.setTotalPrice(itemsObject.getString("total"));
                            orderList.setQuantity(itemsObject.getString("quantity"));
                            orderList.setProductId(itemsObject.getString("product_id"));

                            orderLists.add(orderList);



                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //totals
                    JSONArray totalsArray = object.getJSONArray("totals");

                    for (int i = 0; i < totalsArray.length(); i++) {
                        try {
                            JSONObject totalsObject = totalsArray.getJSONObject(i);

                            // Only the first totals entry fills the shipment title and price;
                            // later entries are read but not shown.
                            if(i==0){
                                shipmentType.setText(totalsObject.getString("title"));
                                shipmentPrice.setText(totalsObject.getString("text"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //histories
                    JSONArray historyArray = object.getJSONArray("histories");

                    // Each entry keeps only its date and status; a bad entry is skipped, which
                    // shifts later entries up one step on the track.
                    for (int i = 0; i < historyArray.length(); i++) {
                        try {
                            JSONObject historyObject = historyArray.getJSONObject(i);

                            OrderList orderList=new OrderList();
                            orderList.setHistoryDateAdded(historyObject.getString("date_added"));
                            orderList.setHistoryStatus(historyObject.getString("status"));

                            historyList.add(orderList);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Steps paint cumulatively in list order, and entries past the third are
                    // ignored. With two entries, the pending and shipped texts get their dates,
                    // both lines turn green and the pending and shipped circles are selected,
                    // while the complete circle keeps its layout look.
                    for (int i = 0; i < historyList.size(); i++) {

                        if(i==0){
                            txtStatusPending.setText(getResources().getString(R.string.approval_status_text)+" "+historyList.get(i).getHistoryDateAdded());
                            line1.setBackgroundColor(getResources().getColor(R.color.green_theme));
                            circlePending.setBackground(getResources().getDrawable(R.drawable.steps_indicator_order_selected));
                            circleShipped.setBackground(getResources().getDrawable(R.drawable.steps_indicator_order_normal));
                        }else if(i==1){
                            txtStatusShipped.setText(getResources().getString(R.string.approval_status_text)+" "+historyList.get(i).getHistoryDateAdded());
                            line1.setBackgroundColor(getResources().getColor(R.color.green_theme));
                            line2.setBackgroundColor(getResources().getColor(R.color.green_theme));
                            circlePending.setBackground(getResources().getDrawable(R.drawable.steps_indicator_order_selected));
                            circleShipped.setBackground(getResources().getDrawable(R.drawable.steps_indicator_order_selected));

                        }
                        else if(i==2){
                            txtStatusComplete.setText(getResources().getString(R.string.approval_status_text)+" "+historyList.get(i).getHistoryDateAdded());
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

                // Runs after the try block, so the adapter is set even when parsing failed
                // partway; orderId is then whichever value it last held.
                orderDetailAdaptor = new OrderDetailAdaptorNew(getActivity(),orderLists,orderId);

                // Assign adapter to ListView
                listProducts.setAdapter(orderDetailAdaptor);

                Utility.setListViewHeightBasedOnChildren(listProducts);

                // Dismiss the progress dialog
                pDialog.dismiss();
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                // Logs before the isAdded check, so a failure is recorded even after the fragment
                // has left its activity.
                Log.d(TAG, "Volley JSON postThat didn't work!");
                if (!isAdded()) return;
                hideDialog();
            }
        };
    }

    /**
     * Both checks matter: the dialog may be unset or already closed.
     */
    private void hideDialog() {
        if (pDialog != null) {
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }
}
