/*
 * Shows the shopping cart, lets the user apply a coupon or a voucher, and moves on to payment or
 * login. Every server call goes through one VolleyService built around a single IResult callback,
 * and the callback tells the replies apart by request tag: genericTag for vouchers, genericTagOne
 * for coupons and genericTagTwo for the cart. The cart reply fills the list, the item count, the
 * subtotal, the delivery fee and the payable total. A successful coupon triggers a silent cart
 * reload, so those totals come back from the server. When showTutorial is set, a timed series of
 * highlights walks over the screen, a single dummy row is shown instead of real cart data, and the
 * last step opens the payment screen by itself.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.CustomCartListAdapter;
import com.quavivo.yallatawfeer.adapters.DummyCartAdaptor;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.helper.TuotorialManager;
import com.quavivo.yallatawfeer.models.Address;
import com.quavivo.yallatawfeer.models.CartProducts;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The progress dialog is shared by every request: it is shown before a call and dismissed in
 * either callback, on pause and on back.
 */
public class DeliveryActivity extends AppCompatActivity {

    private String TAG = "AboutUsActivity";
    private ListView listCartItems;
    public static TextView txtTitle;
    private Session session;
    private VolleyService mVolleyService;
    private ProgressDialog pDialog;
    private Button btnContinueShopping, btnApplyCoupon, btnApplyVoucher;
    public static TextView txtCount, txtSabPrice, txtTotalPayable;
    public ArrayList<Address> customer_address;
    private IResult mResultCallback = null;
    /**
     * Each flag is set after the first successful reply of its kind and cleared only by onRestart
     * after an order. Once the voucher flag is set, every cart reply takes the voucher off the
     * server's total again.
     */
    private boolean isCouponApplied, isVoucherApplied;
    private LinearLayout rltExpandCoupon, rltExpandVoucher;
    private LinearLayout linCoupon, linVoucher,linDiscountCoupon, linDiscountVoucher;
    public static TextView txtDelivery;
    private EditText edtCoupon, edtVoucher;
    private TuotorialManager tuotorialManager;
    /**
     * Static, so other screens can set it before starting this one; the continue button and
     * onBackPressed clear it.
     */
    public static boolean showTutorial;
    private Handler handler;
    private TextView disCoupon, disVoucher, txtCouponName;
    /**
     * Points at the most recently created instance; getInstance returns null until onCreate has
     * run once.
     */
    public static DeliveryActivity deliveryActivity;
    public static String deliveryFee;
    static public DeliveryActivity getInstance() {
        return deliveryActivity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_order_activity);

        // Must run before the VolleyService is built below, because the service is given
        // mResultCallback, which would otherwise still be null.
        initVolleyCallback();

        // Runs after setContentView, so the lookups find the inflated layout; the listeners set at
        // the end of onCreate depend on these fields being non-null.
        initializeViews();

        // Published only after the views exist, so code reaching the activity through getInstance
        // or the static TextViews finds them bound.
        deliveryActivity = this;

        final Toolbar toolbar = findViewById(R.id.toolbar);
        txtTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        HandleToolbar handleToolbar = new HandleToolbar();
        handleToolbar.manageToolbar(getApplicationContext(), toolbar, getResources().getString(R.string.shopping_cart), this);

        session = new Session(getApplicationContext());

        handler = new Handler();

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.dialog_wait));

        mVolleyService = new VolleyService(mResultCallback, this);

        customer_address = new ArrayList<>();

        tuotorialManager = new TuotorialManager(this, getApplicationContext());

        // First load shows the progress dialog; later reloads pass true and stay silent.
        cartProductsList(false);
        // The tutorial steps are queued at fixed delays: the coupon row now, then at 2.5 s the
        // voucher row, at 5, 7 and 9 s the quantity and remove controls of the first list row, and
        // at 12 s the continue button. At 15 s the continue button is clicked. Each step first
        // checks AppController.isStopTutorial, so pressing back, which sets it, ends the sequence.
        if (showTutorial) {
            if (!AppController.isStopTutorial) {
                tuotorialManager.buildTutorial(findViewById(R.id.rltCoupon),
                        getResources().getString(R.string.apply_coupon), getResources().getString(R.string.coupon_text));
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        tuotorialManager.buildTutorial(findViewById(R.id.rltVoucher),
                                getResources().getString(R.string.apply_voucher), getResources().getString(R.string.voucher_text));
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 2500);

            // getChildAt(0) returns null when the list has no visible row yet, so this step and
            // the next two are skipped rather than failing in that case.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        View view = listCartItems.getChildAt(0);
                        if (view != null) {
                            tuotorialManager.buildTutorial(view.findViewById(R.id.add_quantity),
                                    getResources().getString(R.string.proceed_to_checkout), getResources().getString(R.string.checkout_text));
                        }
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 5000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        View view = listCartItems.getChildAt(0);
                        if (view != null) {
                            tuotorialManager.buildTutorial(view.findViewById(R.id.remove_item),
                                    getResources().getString(R.string.proceed_to_checkout), getResources().getString(R.string.checkout_text));
                        }
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 7000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        View view = listCartItems.getChildAt(0);
                        if (view != null) {
                            tuotorialManager.buildTutorial(view.findViewById(R.id.sub_quantity),
                                    getResources().getString(R.string.proceed_to_checkout), getResources().getString(R.string.checkout_text));
                        }
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 9000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        tuotorialManager.buildTutorial(findViewById(R.id.continue_shopping),
                                getResources().getString(R.string.proceed_to_checkout), getResources().getString(R.string.checkout_text));
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 12000);

            // Final step: clearing the dialog and clicking the button sends the tutorial on to
            // PaymentMethodActivity through the showTutorial branch of the click listener.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        hideDialog();
                        btnContinueShopping.performClick();
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 15000);
        }

        btnContinueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In tutorial mode the count and login checks are skipped, and the flag is handed
                // to PaymentMethodActivity so the tutorial carries on there.
                if (showTutorial) {
                    showTutorial = false;
                    PaymentMethodActivity.showTutorial = true;
                    Intent paymentIntent = new Intent(getApplicationContext(), PaymentMethodActivity.class);
                    startActivity(paymentIntent);
                } else {
                    // The count text is written from total_items by the cart reply; parseInt
                    // throws if it does not hold an integer. With a count of zero only the
                    // empty-cart toast appears. Otherwise a logged-in user goes to payment, and
                    // anyone else goes to login with cart_call set to "yes".
                    if (Integer.parseInt(txtCount.getText().toString()) > 0) {
                        if (session.isLoggedIn()) {
                            Intent paymentIntent = new Intent(getApplicationContext(), PaymentMethodActivity.class);
                            startActivity(paymentIntent);
                        } else {
                            Intent cartIntent = new Intent(getApplicationContext(), LoginMainActivity.class);
                            cartIntent.putExtra("cart_call", "yes");
                            startActivity(cartIntent);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.empty_cart), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Tapping the header shows or hides the coupon entry row; the voucher header below works
        // the same way.
        rltExpandCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linCoupon.getVisibility() == View.VISIBLE) {
                    linCoupon.setVisibility(View.GONE);
                } else {
                    linCoupon.setVisibility(View.VISIBLE);
                }
            }
        });
        rltExpandVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linVoucher.getVisibility() == View.VISIBLE) {
                    linVoucher.setVisibility(View.GONE);
                } else {
                    linVoucher.setVisibility(View.VISIBLE);
                }
            }
        });

        btnApplyVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyVoucher();
            }
        });

        btnApplyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyCoupon();
            }
        });
    }

    /**
     * Only binds the views to fields; the listeners are attached in onCreate after this returns.
     */
    private void initializeViews() {
        listCartItems = (ListView) findViewById(R.id.list_cart);
        btnContinueShopping = (Button) findViewById(R.id.continue_shopping);
        txtCount = (TextView) findViewById(R.id.txtCount);
        txtSabPrice = (TextView) findViewById(R.id.total_price);
        txtTotalPayable = (TextView) findViewById(R.id.total_amount_payable);
        rltExpandCoupon = (LinearLayout) findViewById(R.id.rltCoupon);
        rltExpandVoucher = (LinearLayout) findViewById(R.id.rltVoucher);
        linCoupon = (LinearLayout) findViewById(R.id.linCoupon);
        linVoucher = (LinearLayout) findViewById(R.id.linVoucher);
        edtCoupon = (EditText) findViewById(R.id.edtCoupon);
        edtVoucher = (EditText) findViewById(R.id.edtVoucher);
        btnApplyCoupon = (Button) findViewById(R.id.btnCoupon);
        btnApplyVoucher = (Button) findViewById(R.id.btnVoucher);
        linDiscountCoupon = (LinearLayout) findViewById(R.id.linCouponDiscount);
        linDiscountVoucher = (LinearLayout) findViewById(R.id.linVoucherDiscount);
        disCoupon = (TextView) findViewById(R.id.discount_value_coupon);
        disVoucher = (TextView) findViewById(R.id.discount_value_voucher);
        txtCouponName = (TextView) findViewById(R.id.txtCouponName);
        txtDelivery = (TextView) findViewById(R.id.deliveryFee);
    }

    /**
     * Sends the typed voucher code as entered, without trimming or an empty check; the reply
     * arrives in notifySuccess under genericTag.
     */
    private void applyVoucher() {
        pDialog.show();
        mVolleyService.postDataVolley("https://shop.example/api-voucher-add", ParameterManager.applyVoucher(edtVoucher.getText().toString()), RequestTags.genericTag);
    }

    /**
     * Unlike the voucher call, the request parameters are built from the session as well as the
     * code; the reply arrives under genericTagOne.
     */
    private void applyCoupon() {
        pDialog.show();
        mVolleyService.postDataVolley("https://shop.example/api-coupon-add", ParameterManager.applyCoupon(session, edtCoupon.getText().toString()), RequestTags.genericTagOne);
    }

    /**
     * Passing true skips the dialog, for reloads done in the background after a coupon or on
     * restart; the reply is handled under genericTagTwo.
     */
    public void cartProductsList(boolean refreshCartCount) {
        if (!refreshCartCount) {
            pDialog.show();
        }
        mVolleyService.postDataVolley("https://shop.example/api-cart-products", ParameterManager.loadCartProducts(session), RequestTags.genericTagTwo);
    }

    /**
     * Setting isStopTutorial makes any still-pending tutorial step do nothing when it fires after
     * the activity closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showTutorial = false;
        AppController.isStopTutorial = true;
        hideDialog();
    }

    /**
     * Single callback for every request this activity makes. The tag picks the branch, a
     * JSONException is only printed and leaves the screen as it was, and the dialog is dismissed
     * at the end whatever the tag.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String responseBody, String tag) {
                // Voucher reply. The code and amount are stored in PaymentMethodActivity's static
                // fields for the payment step, and the discount row is shown each time a reply
                // succeeds.
                if (tag.equals(RequestTags.genericTag)) {
                    try {
                        JSONObject response = new JSONObject(responseBody);
                        boolean success = response.getBoolean("success");
                        if (success) {
                            JSONObject data = response.getJSONObject("data");
                            PaymentMethodActivity.voucher = data.getString("code");
                            PaymentMethodActivity.voucherDiscount = data.getString("amount");
                            disVoucher.setText("BHD" + data.getString("amount"));
                            linDiscountVoucher.setVisibility(View.VISIBLE);
                            // The first voucher is subtracted locally.
                            // Example: a payable text of "BHD12.500" minus an amount of "2.000"
                            // gives "BHD10.500", since BigDecimal keeps three decimals. A later
                            // successful voucher reloads the cart, whose reply takes the new
                            // amount off the server's total.
                            if (!isVoucherApplied) {
                                BigDecimal amount = new BigDecimal(txtTotalPayable.getText().toString().replace("BHD", ""));
                                BigDecimal discountAmount = new BigDecimal(data.getString("amount"));
                                amount = amount.subtract(discountAmount);
                                txtTotalPayable.setText("BHD" + amount);
                                isVoucherApplied = true;
                            } else {
                                cartProductsList(true);
                            }
                            Toast.makeText(getApplicationContext(), data.getString("message"), Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            JSONObject data = response.getJSONObject("data");
                            Toast.makeText(getApplicationContext(), data.getString("message"), Toast.LENGTH_LONG)
                                    .show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (tag.equals(RequestTags.genericTagOne)) {
                    try {
                        JSONObject response = new JSONObject(responseBody);
                        boolean success = response.getBoolean("success");
                        if (success) {
                            JSONObject data = response.getJSONObject("data");
                            PaymentMethodActivity.coupon = data.getString("code");
                            PaymentMethodActivity.couponDiscount = data.getString("discount");

                            if (!isCouponApplied) {
                                BigDecimal amount = new BigDecimal(txtTotalPayable.getText().toString().replace("BHD", ""));
                                BigDecimal discountAmount = new BigDecimal(data.getString("discount"));
                                amount = amount.subtract(discountAmount);
                                // Both branches reload the cart silently; the new subtotal,
                                // delivery fee, coupon row and payable total all come from that
                                // reply.
                                if(data.getString("shipping").equals("1")){
                                    cartProductsList(true);

                                }
                                else {
                                    amount.setScale(3, RoundingMode.CEILING);
                                    cartProductsList(true);
                                }
                                isCouponApplied = true;
                            } else {
                                cartProductsList(true);
                            }
                            Toast.makeText(getApplicationContext(), data.getString("message"), Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            JSONObject data = response.getJSONObject("data");
                            Toast.makeText(getApplicationContext(), data.getString("message"), Toast.LENGTH_LONG)
                                    .show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (tag.equals(RequestTags.genericTagTwo)) {

                    ArrayList<CartProducts> cartProducts = new ArrayList<>();
                    try {
                        // In tutorial mode the reply body is not read at all.
                        if (!showTutorial) {
                            JSONObject response = new JSONObject(responseBody);
                            boolean success = response.getBoolean("success");
                            // These texts are shown as the server sends them, except that the
                            // delivery fee gets the "BHD" prefix added here and the payable loses
                            // an applied voucher, which the server's total does not include.
                            String subTotal = response.getString("sub_total");
                            txtSabPrice.setText(subTotal);

                            String total = response.getString("total");
                            if (isVoucherApplied)
                                total = "BHD" + new BigDecimal(total.replace("BHD", "")).subtract(new BigDecimal(PaymentMethodActivity.voucherDiscount));
                            String shippment_price = response.getString("shippment_price");
                            txtTotalPayable.setText(total);
                            txtDelivery.setText("BHD"+shippment_price);

                            // With more than three totals, entry 1 is the delivery fee and entry 2 the coupon discount
                            JSONArray totalArray = response.getJSONArray("totals");
                            int i = 0;
                            if (totalArray.length() > 0)
                                while (i < totalArray.length()) {
                                    JSONObject totalObject = totalArray.getJSONObject(i);
                                    // With three or fewer entries the loop finds nothing to use,
                                    // and the fee stays the shippment_price value set above. With
                                    // four or more, entry 2 also ends the loop. Example: for four
                                    // entries, index 1 replaces the fee text, index 2 fills and
                                    // shows the coupon row, and index 3 is never read.
                                    if (totalArray.length() > 3) {
                                        if (i == 1)
                                            txtDelivery.setText(totalObject.getString("text"));
                                        if (i == 2) {
                                            disCoupon.setText(totalObject.getString("text"));
                                            txtCouponName.setText(totalObject.getString("title") + ": ");
                                            linDiscountCoupon.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    }
                                    i++;

                                }

                            // The count feeds the continue button's empty-cart check and the
                            // toolbar title, which shows it as a number in brackets after the
                            // screen name.
                            txtCount.setText(response.getString("total_items"));
                            txtTitle.setText(getResources().getString(R.string.shopping_cart) + " (" + response.getString("total_items") + ")");
                            JSONArray productsArray = response.getJSONArray("products");
                            // Products are read only when success is true; otherwise the list is
                            // replaced by an empty one, while the totals above still come from
                            // this reply.
                            if (success) {
                                if (productsArray.length() > 0)
                                    for (int productIndex = 0; productIndex < productsArray.length(); productIndex++) {
                                        JSONObject jsonProducts = productsArray.getJSONObject(productIndex);
                                        CartProducts cartItem = new CartProducts();
                                        cartItem.setProductId(jsonProducts.getString("product_id"));
                                        cartItem.setCartId(jsonProducts.getString("cart_id"));
                                        cartItem.setName(jsonProducts.getString("name"));
                                        cartItem.setQuantity(jsonProducts.getString("quantity"));
                                        cartItem.setThumbNail(jsonProducts.getString("thumb"));
                                        // Stock quantity, maximum quantity and max-quantity status
                                        // are all passed to the item, which keeps whatever limit
                                        // logic it has.
                                        cartItem.setMaxQty(jsonProducts.getString("Stock_quantity"), jsonProducts.getString("maximum_qty"), jsonProducts.getString("max_quantity_status"));
                                        cartItem.setProductPrice(jsonProducts.getString("total"));
                                        cartProducts.add(cartItem);
                                    }
                            }

                        } else {
                            // A fixed placeholder row gives the tutorial steps a first list child
                            // to point at even when the cart is empty.
                            CartProducts cartItem = new CartProducts();
                            cartItem.setProductId("1");
                            cartItem.setCartId("1");
                            cartItem.setName("Dummy Product");
                            cartItem.setQuantity("1");
                            cartItem.setThumbNail("");
                            cartItem.setProductPrice("BHD10.000");
                            cartProducts.add(cartItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sorts by cart id in descending order, as numbers: the newest line first.
                    if (!showTutorial) {
                        Collections.sort(cartProducts, new Comparator<CartProducts>() {
                            @Override
                            public int compare(CartProducts first, CartProducts second) {
                                return Long.valueOf(second.getCartId()).compareTo(Long.valueOf(first.getCartId()));
                            }
                        });
                        // The adapter gets this activity as well as the application context.
                        CustomCartListAdapter customCartListAdapter = new CustomCartListAdapter(getApplicationContext(), DeliveryActivity.this, cartProducts, false, false, false, true, false);
                        listCartItems.setAdapter(customCartListAdapter);
                    } else {
                        // In tutorial mode the dummy row is shown through a separate adapter, with
                        // no sorting.
                        DummyCartAdaptor dummyCartAdaptor = new DummyCartAdaptor(getApplicationContext(), cartProducts);
                        listCartItems.setAdapter(dummyCartAdaptor);
                    }
                }
                // Runs for every tag, including a JSON failure, so the dialog shown by an apply or
                // by the first load never stays on screen after a reply.
                hideDialog();
            }

            // Any failed request only logs and dismisses the dialog; the screen keeps its previous
            // values and the user gets no message.
            @Override
            public void notifyError(VolleyError error, String tag) {
                Log.d(TAG, "Volley JSON postThat didn't work!");
                hideDialog();
            }
        };
    }

    /**
     * Safe to call at any time: it does nothing if the dialog was never built or is already
     * hidden, which matters because onPause, onBackPressed and both callbacks all call it.
     */
    private void hideDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Dismissing here keeps the dialog from staying up while the activity is in the background; a
     * reply that arrives later calls hideDialog again, which does no harm.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tutorial steps still pending end with the screen, however it is left.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reloads silently when the user comes back, for example from payment or login, so the list,
     * count and totals are fetched again rather than kept from before.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // An order placed meanwhile used up the coupon and voucher (PlaceOrderFragment clears them).
        if ("".equals(PaymentMethodActivity.coupon) && "".equals(PaymentMethodActivity.voucher)) {
            isCouponApplied = isVoucherApplied = false;
            linDiscountCoupon.setVisibility(View.GONE);
            linDiscountVoucher.setVisibility(View.GONE);
        }
        cartProductsList(true);
    }

}
