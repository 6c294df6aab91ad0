/*
 * Shows the customer's cart from a server reply and lets the user apply a voucher code and a
 * coupon code, each of which takes its discount off the payable total shown. onCreateView builds
 * one result callback, hands it to a VolleyService and requests the cart; the voucher, coupon and
 * cart replies all come back through that callback and are told apart by request tag. Totals live
 * only as "BHD"-prefixed text in TextViews and are parsed back whenever a discount is added or
 * given back. While the static showTutorial flag is set, a timed series of hints walks over the
 * controls and ends by opening the payment screen.
 */
package com.quavivo.yallatawfeer.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.PaymentMethodActivity;
import com.quavivo.yallatawfeer.adapters.DummyCartAdaptor;
import com.quavivo.yallatawfeer.adaptorNew.CustomCartListAdapterNew;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.helper.TuotorialManager;
import com.quavivo.yallatawfeer.models.Address;
import com.quavivo.yallatawfeer.models.CartProducts;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.SharedPrefUtils;
import com.quavivo.yallatawfeer.utils.VolleyService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart screen hosted in the activity's contentContainer; it leaves by replacing itself there with
 * the order or account fragment, keeping itself on the back stack.
 */
public class CartFragment extends Fragment {
    /**
     * Set on every onCreateView to this instance's cart view. Not static, so they do not keep a
     * destroyed view and its activity.
     */
    public TextView txtCount, txtSabPrice, txtTotalPayable, txtTitle;
    /**
     * Last shippment_price string from a cart reply, kept static so it outlives this fragment's
     * view.
     */
    public static String deliveryFee;
    public TextView txtDelivery;
    /**
     * Used only as the log tag for failed requests.
     */
    private String TAG = "AboutUsActivity";
    private ProgressDialog pDialog;
    private Session session;
    private ListView listCartItems;
    private Button btnContinueShopping;
    /**
     * Stays null until initVolleyCallback runs.
     */
    private IResult mResultCallback = null;
    private VolleyService mVolleyService;
    private TuotorialManager tuotorialManager;
    private Handler handler;
    /**
     * When true, cart replies are ignored in favour of one placeholder row and the timed hints
     * run; the continue button clears it and hands it on to PaymentMethodActivity.
     */
    public static boolean showTutorial = false;
    private LinearLayout linVoucher, linCoupon, rltExpandCoupon, rltExpandVoucher, linDiscountVoucher, linDiscountCoupon;
    private TextView disVoucher, disCoupon;
    private EditText edtVoucher, edtCoupon;
    private Button btnApplyVoucher, btnApplyCoupon;
    public ArrayList<Address> customer_address;
    /**
     * Each flag is true while its discount label holds an amount that has already been subtracted
     * from the payable text.
     */
    private boolean isVoucherApplied, isCouponApplied;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.delivery_order_activity, container, false);
        // Must run before the VolleyService is built below, since the service is given the
        // callback's current value; called later, it would be handed null.
        initVolleyCallback();
        // Every view field is looked up here, before any listener or reply can touch it.
        initializeViews(rootView);
        // The discount labels and the payable are new and empty, so no discount stands on them yet.
        isVoucherApplied = isCouponApplied = false;
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        txtTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        HandleToolbar handleToolbar = new HandleToolbar();
        handleToolbar.manageToolbar(getActivity(), toolbar, getResources().getString(R.string.shopping_cart), getActivity());
        // Handler() binds to the calling thread's looper, the main thread here, so every tutorial
        // step runs on the UI thread.
        session = new Session(getActivity());
        handler = new Handler();
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getResources().getString(R.string.dialog_wait));
        mVolleyService = new VolleyService(mResultCallback, getActivity());
        customer_address = new ArrayList<>();
        tuotorialManager = new TuotorialManager(getActivity(), getActivity());
        // Passing false shows the wait dialog; it closes when any reply or error reaches the
        // callback.
        cartProductsList(false);
        if (showTutorial){
            // Step through the cart controls one by one, then continue to checkout
            if (!AppController.isStopTutorial){
                // First hint, on the coupon row, shows at once; the later steps are timed from
                // this point, not from one another.
                tuotorialManager.buildTutorial(rootView.findViewById(R.id.rltCoupon), getResources().getString(R.string.apply_coupon),
                        getResources().getString(R.string.coupon_text));
            }
            // Each step reads AppController.isStopTutorial when it fires, so stopping the tutorial
            // mid-way takes effect from the next step on.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial){
                    tuotorialManager.hideTutorial();
                    tuotorialManager.buildTutorial(rootView.findViewById(R.id.rltVoucher), getResources().getString(R.string.apply_voucher),
                            getResources().getString(R.string.voucher_text));
                    }else {
                        // The first step that sees the stop flag clears pending messages with code
                        // 0 from this handler.
                        handler.removeMessages(0);
                    }
                }
            }, 2500);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial){
                        tuotorialManager.hideTutorial();
                        // getChildAt(0) is the first visible row; it is null when the list has no
                        // rows yet, and then this hint is skipped.
                        View view = listCartItems.getChildAt(0);
                        if (view != null) {
                            tuotorialManager.buildTutorial(view.findViewById(R.id.add_quantity), getResources().getString(R.string.proceed_to_checkout),
                                    getResources().getString(R.string.checkout_text));
                            }
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 5000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial){
                        tuotorialManager.hideTutorial();
                        // Same first-row lookup as the previous step, now pointing at that row's
                        // remove control.
                        View view = listCartItems.getChildAt(0);
                        if (view != null) {
                            tuotorialManager.buildTutorial(view.findViewById(R.id.remove_item), getResources().getString(R.string.proceed_to_checkout),
                                    getResources().getString(R.string.checkout_text));
                            }
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 7000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial){
                        tuotorialManager.hideTutorial();
                        // Same first-row lookup again, for the row's quantity-decrease control.
                        View view = listCartItems.getChildAt(0);
                        if (view != null) {
                            tuotorialManager.buildTutorial(view.findViewById(R.id.sub_quantity), getResources().getString(R.string.proceed_to_checkout),
                                    getResources().getString(R.string.checkout_text));
                            }
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 9000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial){
                        tuotorialManager.hideTutorial();
                        // Second-to-last hint points at the continue button that the next step
                        // presses.
                        tuotorialManager.buildTutorial(rootView.findViewById(R.id.continue_shopping), getResources().getString(R.string.proceed_to_checkout),
                                getResources().getString(R.string.checkout_text));
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 12000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial){
                        tuotorialManager.hideTutorial();
                        // Closes the wait dialog in case the cart request is still pending, before
                        // leaving the screen.
                        hideDialog();
                        // Runs the listener set below; by fifteen seconds it is in place and, with
                        // showTutorial still true, opens the payment screen.
                        btnContinueShopping.performClick();
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 15000);
        }
        btnContinueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In tutorial mode the cart count and login are not checked; the flag moves to
                // PaymentMethodActivity so the hints carry on there.
                if (showTutorial){
                    showTutorial = false;
                    PaymentMethodActivity.showTutorial = true;
                    Intent intent = new Intent(getActivity(), PaymentMethodActivity.class);
                    startActivity(intent);
                }else {
                // Relies on txtCount holding an integer, which the cart reply sets from
                // total_items; zero shows the empty-cart message instead.
                if (Integer.parseInt(txtCount.getText().toString()) > 0) {
                    if (session.isLoggedIn()) {
                        // Logged-in users go straight to order placement; addToBackStack lets Back
                        // return to this cart.
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment fragmentOneStepOrder = new PlaceOrderFragment();

                        //BackStack Management
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.contentContainer, fragmentOneStepOrder).commit();
                    } else {
                        //get fragment manager
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                        //Create bundle
                        Bundle bundle = new Bundle();
                        // The account screen receives cart_call set to "yes" as it is opened from
                        // here.
                        bundle.putString("cart_call", "yes");

                        //create fragment
                        Fragment accountFragment = new AccountFragment();
                        accountFragment.setArguments(bundle);

                        //BackStack Management
                        transaction.addToBackStack(null);

                        //Insert into the framelayout
                        transaction.replace(R.id.contentContainer, accountFragment).commit();
                    }

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.empty_cart), Toast.LENGTH_LONG).show();
                }
        }
            }
        });

        // Tapping the coupon header shows or hides the code entry row.
        rltExpandCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linCoupon.getVisibility() == View.VISIBLE) {
                    linCoupon.setVisibility(View.GONE);
                } else {
                    linCoupon.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same show or hide toggle for the voucher entry row.
        rltExpandVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linVoucher.getVisibility() == View.VISIBLE) {
                    linVoucher.setVisibility(View.GONE);
                } else {
                    linVoucher.setVisibility(View.VISIBLE);
                }
            }
        });

        // Both apply buttons send whatever the field holds, including empty text; the server's
        // reply message is what the user then sees.
        btnApplyVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyVoucher();
            }
        });

        btnApplyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCoupon();
            }
        });

        return rootView;
    }

    /**
     * Besides the totals, it finds the discount rows, which stay as laid out until a successful
     * voucher or coupon reply makes them visible.
     */
    private void initializeViews(View rootView){
        listCartItems = (ListView) rootView.findViewById(R.id.list_cart);
        btnContinueShopping = (Button) rootView.findViewById(R.id.continue_shopping);
        txtCount = (TextView) rootView.findViewById(R.id.txtCount);
        txtSabPrice = (TextView) rootView.findViewById(R.id.total_price);
        txtTotalPayable = (TextView) rootView.findViewById(R.id.total_amount_payable);

        rltExpandCoupon = (LinearLayout) rootView.findViewById(R.id.rltCoupon);
        rltExpandVoucher = (LinearLayout) rootView.findViewById(R.id.rltVoucher);
        linCoupon = (LinearLayout) rootView.findViewById(R.id.linCoupon);
        linVoucher = (LinearLayout) rootView.findViewById(R.id.linVoucher);
        edtCoupon = (EditText) rootView.findViewById(R.id.edtCoupon);
        edtVoucher = (EditText) rootView.findViewById(R.id.edtVoucher);
        btnApplyCoupon = (Button) rootView.findViewById(R.id.btnCoupon);
        btnApplyVoucher = (Button) rootView.findViewById(R.id.btnVoucher);
        linDiscountCoupon = (LinearLayout) rootView.findViewById(R.id.linCouponDiscount);
        linDiscountVoucher = (LinearLayout) rootView.findViewById(R.id.linVoucherDiscount);
        disCoupon = (TextView) rootView.findViewById(R.id.discount_value_coupon);
        disVoucher = (TextView) rootView.findViewById(R.id.discount_value_voucher);
        txtDelivery = (TextView) rootView.findViewById(R.id.deliveryFee);
    }

    /**
     * Sends the voucher text under genericTag; the reply is handled in the first branch of the
     * callback, which hides the dialog shown here.
     */
    private void applyVoucher() {
        pDialog.show();
        String url = "https://shop.example/api-voucher-add";
        mVolleyService.postDataVolley(url, ParameterManager.applyVoucher(edtVoucher.getText().toString()), RequestTags.genericTag);
    }

    /**
     * Unlike the voucher, the coupon request also carries session data; its reply comes back under
     * genericTagOne.
     */
    private void applyCoupon() {
        pDialog.show();
        String url = "https://shop.example/api-coupon-add";
        mVolleyService.postDataVolley(url, ParameterManager.applyCoupon(session, edtCoupon.getText().toString()), RequestTags.genericTagOne);
    }

    /********* For Customer Cart ***********/

    public void cartProductsList(final boolean isShowPending) {
        // Callers passing true reload the cart without putting up the wait dialog.
        if (!isShowPending) {
            pDialog.show();
        }

        String url = "https://shop.example/api-cart-products";
        // Reply is routed by genericTagTwo to the branch that rebuilds the list and totals.
        mVolleyService.postDataVolley(url, ParameterManager.loadCartProducts(session), RequestTags.genericTagTwo);

    }

    /**
     * One callback serves all three requests; the request tag picks the branch, and every success
     * or error ends by closing the wait dialog.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestTag) {
                // The reply can come after the screen is gone; onPause has closed the dialog.
                if (!isAdded()) return;
                // Voucher reply: on success, data carries code, amount and message; on failure,
                // data carries only the message shown.
                if(requestTag.equals(RequestTags.genericTag)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("success")) {
                            JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                            if (isVoucherApplied) {
                                // A new voucher replaces the earlier one: the earlier amount, still on
                                // its label, goes back on the total before the new one is taken off.
                                double total = Double.parseDouble(txtTotalPayable.getText().toString().replace("BHD", "")) + Double.parseDouble(disVoucher.getText().toString().replace("BHD", ""));
                                txtTotalPayable.setText("BHD" + SharedPrefUtils.roundTwoDecimals(total));
                                isVoucherApplied = false;
                            }

                            // The code and amount are kept in PaymentMethodActivity's static
                            // fields for the later payment step.
                            PaymentMethodActivity.voucher = jsonObject2.getString("code");
                            PaymentMethodActivity.voucherDiscount = jsonObject2.getString("amount");

                            // The label keeps the "BHD" prefix, which the give-back step strips
                            // before parsing when the next voucher arrives.
                            disVoucher.setText("BHD" + jsonObject2.getString("amount"));
                            linDiscountVoucher.setVisibility(View.VISIBLE);
                            // Always entered here, because the give-back step above has just
                            // cleared the flag.
                            if (!isVoucherApplied) {
                                // The discount is taken off whatever total is on screen, so with
                                // the voucher already applied a later coupon reduces the reduced
                                // figure. Example: total "BHD12.500", amount "2.000" gives
                                // BHD10.50, rounded to two places.
                                double total = Double.parseDouble(txtTotalPayable.getText().toString().replace("BHD", "")) - Double.parseDouble(jsonObject2.getString("amount"));
                                txtTotalPayable.setText("BHD" + SharedPrefUtils.roundTwoDecimals(total));
                                isVoucherApplied = true;
                            }

                            Toast.makeText(getActivity(), jsonObject2.getString("message"), Toast.LENGTH_LONG).show();
                        } else {
                            // A refused code only shows the server message; the total, label and
                            // flag stay as they were.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            Toast.makeText(getActivity(), jsonObject1.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A reply missing a key or not valid JSON is logged and dropped;
                        // hideDialog still runs below.
                        e.printStackTrace();
                    }
                }else if(requestTag.equals(RequestTags.genericTagOne)) {
                    try {
                        // Coupon reply follows the voucher pattern, but its amount comes under the
                        // key "discount", not "amount".
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("success")) {
                            JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                            if (isCouponApplied) {
                                // As for the voucher, a new coupon gives the earlier discount back
                                // first.
                                double total = Double.parseDouble(txtTotalPayable.getText().toString().replace("BHD", "")) + Double.parseDouble(disCoupon.getText().toString().replace("BHD", ""));
                                txtTotalPayable.setText("BHD" + SharedPrefUtils.roundTwoDecimals(total));
                                isCouponApplied = false;
                            }

                            // Handed to PaymentMethodActivity the same way as the voucher code.
                            PaymentMethodActivity.coupon = jsonObject2.getString("code");
                            PaymentMethodActivity.couponDiscount = jsonObject2.getString("discount");

                            disCoupon.setText("BHD" + jsonObject2.getString("discount"));
                            linDiscountCoupon.setVisibility(View.VISIBLE);
                            if (!isCouponApplied) {
                                // Same rule as the voucher: the coupon "discount" is subtracted
                                // from the total currently shown.
                                double total = Double.parseDouble(txtTotalPayable.getText().toString().replace("BHD", "")) - Double.parseDouble(jsonObject2.getString("discount"));
                                txtTotalPayable.setText("BHD" + SharedPrefUtils.roundTwoDecimals(total));
                                isCouponApplied = true;
                            }

                            Toast.makeText(getActivity(), jsonObject2.getString("message"), Toast.LENGTH_LONG).show();
                        } else {
                            // As with the voucher, a failed coupon only shows data.message.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            Toast.makeText(getActivity(), jsonObject1.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(requestTag.equals(RequestTags.genericTagTwo)) {
                    // Filled from the reply, or with one placeholder row in tutorial mode, then
                    // put in the list below.
                    ArrayList<CartProducts> cartList = new ArrayList<>();
                    try {
                        // In tutorial mode the server reply is not read, so count, totals and
                        // delivery fee keep their current text.
                        if (showTutorial == false){
                        JSONObject jsonObject = new JSONObject(response);

                        boolean success = jsonObject.getBoolean("success");
                        // Subtotal is shown exactly as the server sends it, prefix included.
                        String subTotal = jsonObject.getString("sub_total");
                        txtSabPrice.setText(subTotal);
                        String total = jsonObject.getString("total");
                        total = total.replace("BHD", "");
                        String shippmentPrice = jsonObject.getString("shippment_price");
                        // Payable is the server total without its prefix plus the shipment price;
                        // example "BHD12.000" and "1.500" give 13.5, rounded to two places and
                        // shown as "BHD" plus the result.
                        String finalPayable = SharedPrefUtils.roundTwoDecimals(Double.parseDouble(total) + Double.parseDouble(shippmentPrice));
                        txtTotalPayable.setText("BHD" + finalPayable);
                        // The same shipment price is stored statically and shown with a "BHD"
                        // prefix below.
                        deliveryFee = jsonObject.getString("shippment_price");

                        txtCount.setText(jsonObject.getString("total_items"));
                        txtDelivery.setText("BHD" + jsonObject.getString("shippment_price"));

                        // Totals above are set even when success is false; in that case no rows
                        // are added and the list comes out empty.
                        JSONArray jsonArray = jsonObject.getJSONArray("products");

                            if (success == true) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    CartProducts cartProducts = new CartProducts();
                                    cartProducts.setProductId(jsonObject1.getString("product_id"));
                                    cartProducts.setCartId(jsonObject1.getString("cart_id"));
                                    cartProducts.setName(jsonObject1.getString("name"));
                                    cartProducts.setQuantity(jsonObject1.getString("quantity"));
                                    cartProducts.setThumbNail(jsonObject1.getString("thumb"));
                                    // Stock quantity, maximum quantity and its status are all
                                    // handed to the model together as strings.
                                    cartProducts.setMaxQty(jsonObject1.getString("Stock_quantity"),
                                            jsonObject1.getString("maximum_qty"), jsonObject1.getString("max_quantity_status"));
                                    // The row price comes from the item's own "total" key.
                                    cartProducts.setProductPrice(jsonObject1.getString("total"));
                                    cartList.add(cartProducts);
                                }
                            }
                        } else {
                            CartProducts cartProducts = new CartProducts();
                            cartProducts.setProductId("1");
                            cartProducts.setCartId("1");
                            cartProducts.setName("Dummy Product");
                            cartProducts.setQuantity("1");
                            cartProducts.setThumbNail("");
                            // The placeholder row gets no maximum-quantity data, and its fixed
                            // price text is shown as is.
                            cartProducts.setProductPrice("BHD10.000");
                            cartList.add(cartProducts);
                        }

                    } catch (JSONException e) {
                        // On a parse error the list keeps any rows already added, and those are
                        // still shown below.
                        e.printStackTrace();
                    }
                        if (showTutorial == false){
                        // Sorting needs every cart_id to parse as an integer.
                        Collections.sort(cartList, new Comparator<CartProducts>() {
                            @Override
                            public int compare(CartProducts lhs, CartProducts rhs) {
                                // Arguments are compared in reverse, so rows sort by cart id
                                // descending as numbers: "10" sorts before "9".
                                return Integer.valueOf(rhs.getCartId()).compareTo(Integer.valueOf(lhs.getCartId()));
                            }
                        });
                        // The cart adapter is built with both the activity as context and a fixed
                        // set of boolean options.
                        CustomCartListAdapterNew adapter = new CustomCartListAdapterNew(getActivity(), getActivity(), cartList, false, false, false, true, false);
                        listCartItems.setAdapter(adapter);
                        }else {
                            // Tutorial mode shows the placeholder rows through a separate adapter.
                            DummyCartAdaptor dummyCartAdaptor = new DummyCartAdaptor(getActivity(), cartList);
                            listCartItems.setAdapter(dummyCartAdaptor);
                        }
                }
                // Runs for every tag, so each request's dialog is closed however its branch ended.
                hideDialog();
            }

            @Override
            public void notifyError(VolleyError error, String requestTag) {
                // Errors are logged without details and nothing on screen changes apart from the
                // dialog closing.
                Log.d(TAG, "Volley JSON postThat didn't work!");
                hideDialog();
            }
        };
    }

    private void hideDialog() {
        // Safe to call repeatedly and before the dialog is created.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from staying up while another screen covers this one.
        hideDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tutorial steps still pending would run on the gone screen.
        handler.removeCallbacksAndMessages(null);
    }

}
