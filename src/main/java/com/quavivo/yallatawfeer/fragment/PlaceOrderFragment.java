/*
 * The checkout screen ("one step order"): the order summary from the server's cart, the delivery
 * address, the cart's coupon line, the voucher applied on the cart screen (PaymentMethodActivity's statics) and
 * the payment method. Cash on delivery places the order and empties the cart; Benefit and Credimax
 * place it and open the gateway page the server hands back. Hosted by PaymentMethodActivity, and
 * by the fragment flow's contentContainer (CartFragment, AccountFragment).
 * Requests: genericTagTwo the cart, genericTag the address (the list for a customer, the new
 * address for a guest), genericTagOne the order.
 */
package com.quavivo.yallatawfeer.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.DatabaseHandler;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.AddressListActivity;
import com.quavivo.yallatawfeer.activities.BenifitPayment;
import com.quavivo.yallatawfeer.activities.PaymentMethodActivity;
import com.quavivo.yallatawfeer.adapters.SummeryListAdapter;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.helper.TuotorialManager;
import com.quavivo.yallatawfeer.models.CartProducts;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.SharedPrefUtils;
import com.quavivo.yallatawfeer.utils.Utility;
import com.quavivo.yallatawfeer.utils.VolleyService;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderFragment extends Fragment {

    /**
     * Tag for the log line written when any request of this screen fails.
     */
    private String TAG = "PlaceOrderFragment";
    private ListView listSummery;
    private TextView txtSubTotal, txtDelivery, txtCoupon, txtVoucher, txtTotalPayable, txtAddress;
    private LinearLayout linCoupon, linVoucher, linAddress, linGuestAddress;
    private EditText edtFirstName, edtLastName, edtBuilding, edtFlat, edtRoad, edtBlock, edtCity;
    private RadioGroup radioPayment;
    private Button btnChangeAddress, btnPlaceOrder;
    private Session session;
    private ProgressDialog pDialog;
    private IResult mResultCallback = null;
    private VolleyService mVolleyService;
    private TuotorialManager tuotorialManager;
    private Handler handler;
    /**
     * Id of the delivery address sent with the order. For a customer, showAddress sets it from the
     * chosen list entry, or to empty when the list is empty. For a guest, it is set from the
     * addAddress reply just before placeOrder runs.
     */
    private String addressId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.place_order_fragment, container, false);
        // The callback must exist before VolleyService is constructed below, because VolleyService
        // is handed mResultCallback at construction and the field is null until this call.
        initVolleyCallback();
        initializeViews(rootView);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        HandleToolbar handleToolbar = new HandleToolbar();
        handleToolbar.manageToolbar(getActivity().getApplicationContext(), toolbar, getResources().getString(R.string.payment), getActivity());

        session = new Session(getActivity().getApplicationContext());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getResources().getString(R.string.dialog_wait));
        mVolleyService = new VolleyService(mResultCallback, getActivity());
        handler = new Handler();
        tuotorialManager = new TuotorialManager(getActivity(), getActivity().getApplicationContext());

        // A customer picks one of the saved addresses; a guest types one in.
        if (session.isLoggedIn()) {
            // The address list is requested at once, alongside the cart request, and its reply
            // sets addressId and txtAddress. A guest sees the typed form instead, and no list is
            // fetched.
            linGuestAddress.setVisibility(View.GONE);
            loadAddress();
        } else {
            linAddress.setVisibility(View.GONE);
        }
        // The dialog stays up until the cart reply has filled the summary, or until an error or a
        // JSON failure closes it. The address request runs beside it and does not close it.
        pDialog.show();
        // Tagged genericTagTwo; notifySuccess builds the product list, subtotal, delivery charge,
        // coupon and voucher lines, and the payable total from this reply.
        mVolleyService.postDataVolley("https://shop.example/api-cart-products", ParameterManager.loadCartProducts(session), RequestTags.genericTagTwo);

        btnChangeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is read again from "addressValue" when this screen resumes.
                PaymentMethodActivity.updateAddress = true;
                // onResume reloads the address list when the flag set above is still true, and
                // clears it.
                startActivity(new Intent(getActivity(), AddressListActivity.class));
            }
        });

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed by the order reply, by a failed guest-address save, or by
                // any request error.
                pDialog.show();
                // A customer orders at once with the addressId already set by showAddress. A
                // guest's typed address is saved first: its reply comes back as genericTag, takes
                // the guest branch of notifySuccess, and that branch calls placeOrder.
                if (session.isLoggedIn()) {
                    placeOrder();
                } else {
                    // The guest's address is saved first; its id then goes with the order.
                    mVolleyService.postDataVolley("https://shop.example/api-user-addAddress", ParameterManager.addAddress(session,
                            edtFirstName.getText().toString(), edtLastName.getText().toString(), edtBuilding.getText().toString(),
                            edtFlat.getText().toString(), edtRoad.getText().toString(), edtBlock.getText().toString(),
                            edtCity.getText().toString(), "Bahrain"), RequestTags.genericTag);
                }
            }
        });

        // Walkthrough handed on from the cart: address, payment method, then the order button.
        if (PaymentMethodActivity.showTutorial) {
            // The hint goes on whichever address block is visible for this session. Each later
            // step checks AppController.isStopTutorial when it runs, so once the walkthrough is
            // stopped, the remaining steps do nothing visible.
            if (!AppController.isStopTutorial) {
                tuotorialManager.buildTutorial(session.isLoggedIn() ? linAddress : linGuestAddress,
                        getResources().getString(R.string.delivery_address), getResources().getString(R.string.delivery_address_text));
            }
            // The steps are spaced 2.5 seconds apart on the main thread: the payment method at
            // 2500 ms, the order button at 5000 ms, and the end of the walkthrough at 7500 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        tuotorialManager.buildTutorial(radioPayment, getResources().getString(R.string.payment_method),
                                getResources().getString(R.string.payment_method_text));
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 2500);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        tuotorialManager.buildTutorial(btnPlaceOrder, getResources().getString(R.string.place_order),
                                getResources().getString(R.string.place_order_text));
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
                        // Only this last step clears showTutorial, so the walkthrough is marked
                        // done only when it has run to the end.
                        PaymentMethodActivity.showTutorial = false;
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 7500);
        }
        return rootView;
    }

    /**
     * Looks up every view this class uses. It must run before anything reads those fields, which
     * is why onCreateView calls it right after the callback is built.
     */
    private void initializeViews(View rootView) {
        listSummery = (ListView) rootView.findViewById(R.id.listSummery);
        txtSubTotal = (TextView) rootView.findViewById(R.id.txtSubTotal);
        txtDelivery = (TextView) rootView.findViewById(R.id.txtDelivery);
        txtCoupon = (TextView) rootView.findViewById(R.id.txtCoupon);
        txtVoucher = (TextView) rootView.findViewById(R.id.txtVoucher);
        txtTotalPayable = (TextView) rootView.findViewById(R.id.txtTotalPayable);
        txtAddress = (TextView) rootView.findViewById(R.id.txtAddress);
        linCoupon = (LinearLayout) rootView.findViewById(R.id.linCoupon);
        linVoucher = (LinearLayout) rootView.findViewById(R.id.linVoucher);
        linAddress = (LinearLayout) rootView.findViewById(R.id.linAddress);
        linGuestAddress = (LinearLayout) rootView.findViewById(R.id.linGuestAddress);
        edtFirstName = (EditText) rootView.findViewById(R.id.edtFirstName);
        edtLastName = (EditText) rootView.findViewById(R.id.edtLastName);
        edtBuilding = (EditText) rootView.findViewById(R.id.edtBuilding);
        edtFlat = (EditText) rootView.findViewById(R.id.edtFlat);
        edtRoad = (EditText) rootView.findViewById(R.id.edtRoad);
        edtBlock = (EditText) rootView.findViewById(R.id.edtBlock);
        edtCity = (EditText) rootView.findViewById(R.id.edtCity);
        radioPayment = (RadioGroup) rootView.findViewById(R.id.radioPayment);
        btnChangeAddress = (Button) rootView.findViewById(R.id.btnChangeAddress);
        btnPlaceOrder = (Button) rootView.findViewById(R.id.btnPlaceOrder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each trip to AddressListActivity causes at most
        // one reload. A guest has no saved list to reload.
        if (PaymentMethodActivity.updateAddress) {
            PaymentMethodActivity.updateAddress = false;
            if (session.isLoggedIn()) {
                loadAddress();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A reply arriving after the pause would otherwise find the dialog still up. hideDialog
        // checks isShowing, so closing an already closed dialog does nothing.
        hideDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Walkthrough steps still pending would run on the gone screen.
        handler.removeCallbacksAndMessages(null);
    }

    private void loadAddress() {
        // The reply is tagged genericTag, the same tag as the guest's addAddress reply;
        // notifySuccess tells the two apart only by session.isLoggedIn().
        mVolleyService.postDataVolley("https://shop.example/api-user-getAddress", ParameterManager.getAddressList(session), RequestTags.genericTag);
    }

    private void placeOrder() {
        String paymentMethod;
        // Only the two card buttons map to card payments. Any other id, including -1 when nothing
        // is checked, falls to "cod".
        switch (radioPayment.getCheckedRadioButtonId()) {
            case R.id.radioBenefit:
                paymentMethod = "benefit";
                break;
            case R.id.radioCredimax:
                paymentMethod = "credimax";
                break;
            default:
                paymentMethod = "cod";
        }
        // The voucher code applied on the cart screen goes with the order; the reply is tagged
        // genericTagOne.
        mVolleyService.postDataVolley("https://shop.example/api-order-add", ParameterManager.placeOrder(session, addressId, paymentMethod, PaymentMethodActivity.voucher), RequestTags.genericTagOne);
    }

    /**
     * Builds the single callback that handles all three request tags, and every failure for any of
     * them, for this screen.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                // The reply can come after the screen is gone; onPause has closed the dialog. An
                // order's reply is still handled, as the server has taken the order.
                if (!isAdded() && !requestType.equals(RequestTags.genericTagOne)) return;
                try {
                    // A body that is not JSON, or one missing any read field, lands in the catch,
                    // which closes the dialog.
                    JSONObject jsonObject = new JSONObject(response);
                    if (requestType.equals(RequestTags.genericTagTwo)) {
                        ArrayList<CartProducts> cartProducts = new ArrayList<>();
                        JSONArray productsArray = jsonObject.getJSONArray("products");
                        for (int i = 0; i < productsArray.length(); i++) {
                            JSONObject jsonProducts = productsArray.getJSONObject(i);
                            CartProducts cartItem = new CartProducts();
                            // Product names can carry HTML entities; fromHtml renders them, and
                            // toString keeps only the plain text.
                            cartItem.setName(Html.fromHtml(jsonProducts.getString("name")).toString());
                            cartItem.setQuantity(jsonProducts.getString("quantity"));
                            cartItem.setUnitPrice(jsonProducts.getString("price"));
                            cartItem.setProductPrice(jsonProducts.getString("total"));
                            cartProducts.add(cartItem);
                        }
                        // The adapter gets a list freshly built from this reply, so a reload
                        // replaces the rows instead of adding to them.
                        listSummery.setAdapter(new SummeryListAdapter(getActivity(), cartProducts));
                        Utility.setListViewHeightBasedOnChildren(listSummery);

                        // The subtotal is shown exactly as the server sends it, while the delivery
                        // charge gets a "BHD" prefix.
                        txtSubTotal.setText(jsonObject.getString("sub_total"));
                        txtDelivery.setText("BHD" + jsonObject.getString("shippment_price"));
                        // The server's total has the coupon taken off but not the voucher.
                        BigDecimal total = new BigDecimal(SharedPrefUtils.replaceString(jsonObject.getString("total")));
                        // As on the cart screen: with more than three totals, entry 2 is the coupon line.
                        JSONArray totals = jsonObject.getJSONArray("totals");
                        // With three or fewer entries there is no coupon line, and linCoupon keeps
                        // the visibility set in the layout.
                        if (totals.length() > 3) {
                            txtCoupon.setText(totals.getJSONObject(2).getString("title") + ": " + totals.getJSONObject(2).getString("text"));
                            linCoupon.setVisibility(View.VISIBLE);
                        }
                        // The voucher is taken off locally. Example: a total of "10.500" with
                        // voucherDiscount "2.000" gives 8.500. A discount of "12.000" gives
                        // -1.500, which is replaced by 0.000, so the shown payable never goes
                        // below zero.
                        if (!TextUtils.isEmpty(PaymentMethodActivity.voucher)) {
                            txtVoucher.setText(PaymentMethodActivity.voucher + ": -BHD" + PaymentMethodActivity.voucherDiscount);
                            linVoucher.setVisibility(View.VISIBLE);
                            total = total.subtract(new BigDecimal(PaymentMethodActivity.voucherDiscount));
                            if (total.signum() < 0) {
                                total = BigDecimal.ZERO.setScale(3);
                            }
                        }
                        txtTotalPayable.setText("BHD" + total);
                        // Only the cart reply closes the dialog on this path; the address list
                        // reply leaves it alone.
                        hideDialog();
                    } else if (requestType.equals(RequestTags.genericTag) && session.isLoggedIn()) {
                        // For a customer, genericTag carries the saved-address list, which
                        // showAddress turns into addressId and the address text.
                        showAddress(jsonObject.getJSONArray("addresses"));
                    } else if (requestType.equals(RequestTags.genericTag)) {
                        // A guest's address was saved: order with it.
                        if (jsonObject.getBoolean("success")) {
                            // placeOrder runs with the dialog still showing; the order reply
                            // closes it.
                            addressId = jsonObject.getJSONObject("data").getString("address_id");
                            placeOrder();
                        } else {
                            hideDialog();
                            Toast.makeText(getActivity(), jsonObject.getJSONObject("data").getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } else if (requestType.equals(RequestTags.genericTagOne)) {
                        // The dialog closes and the server's message is shown whether or not the
                        // order went through. The toast uses the application context because this
                        // tag is handled even after the fragment is detached.
                        hideDialog();
                        JSONObject data = jsonObject.getJSONObject("data");
                        Toast.makeText(AppController.getInstance(), data.getString("message"), Toast.LENGTH_LONG).show();
                        if (jsonObject.getBoolean("success")) {
                            // The order is cleared locally only on success; on failure the user
                            // stays on this screen with the cart untouched.
                            orderPlaced(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog();
                }
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                // Any failed request closes the dialog, so a failed order or address save leaves
                // the screen usable for another try.
                Log.d(TAG, "Volley JSON postThat didn't work!");
                hideDialog();
            }
        };
    }

    /**
     * Shows the address chosen in AddressListActivity (its list position, kept in "addressValue"),
     * or the first one.
     */
    private void showAddress(JSONArray addresses) throws JSONException {
        // addressId is cleared so that an order placed now carries no address id, instead of one
        // from an earlier load.
        if (addresses.length() == 0) {
            addressId = "";
            txtAddress.setText(getResources().getString(R.string.no_address_found));
            return;
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("addressValue", Context.MODE_PRIVATE);
        // The position is an index into this list. A stored index outside it, for example 4 for a
        // list of three, or a negative one, falls back to the first address.
        int position = preferences.getInt("selectedAddress", 0);
        if (position < 0 || position >= addresses.length()) {
            position = 0;
        }
        JSONObject address = addresses.getJSONObject(position);
        addressId = address.getString("address_id");
        // Two lines of name and street parts, then city and country, taken from the server fields
        // as they are.
        txtAddress.setText(address.getString("firstname") + " " + address.getString("lastname") + "\n"
                + address.getString("address_2") + " " + address.getString("address_1") + ", " + address.getString("road")
                + ", " + address.getString("postcode") + "\n" + address.getString("city") + ", " + address.getString("country"));
    }

    /**
     * The server has taken the order and emptied its cart: empty the local cart rows and forget the
     * coupon and voucher. Card payments go on to the gateway page the server returned, while the
     * screen is still there.
     */
    private void orderPlaced(JSONObject data) throws JSONException {
        // The local cart rows and the coupon and voucher statics are cleared before the isAdded
        // check. This way the local state matches the server's emptied cart even when the reply
        // arrives after the screen is gone.
        DatabaseHandler databaseHandler = new DatabaseHandler(AppController.getInstance());
        databaseHandler.deleteAllCart(DatabaseHandler.TABLE_CART);
        databaseHandler.deleteSyncCart();
        PaymentMethodActivity.coupon = "";
        PaymentMethodActivity.couponDiscount = "";
        PaymentMethodActivity.voucher = "";
        PaymentMethodActivity.voucherDiscount = "";
        // With no attached activity there is no screen to move on from, so navigation is skipped.
        if (!isAdded()) return;

        String paymentMethod = data.getString("payment_method");
        if (paymentMethod.equals("benefit")) {
            // BenifitPayment renders the gateway's page, given as HTML in its "url" extra.
            Intent intent = new Intent(getActivity(), BenifitPayment.class);
            intent.putExtra("url", data.getString("payment_html"));
            startActivity(intent);
            // The host is finished once BenifitPayment is started, so the gateway screen takes the
            // checkout's place.
            getActivity().finish();
        } else if (paymentMethod.equals("credimax")) {
            // CredimaxFragment loads the "url" extra of its host's intent.
            getActivity().getIntent().putExtra("url", data.getString("payment_url"));
            // The fragment replaces this one in the host's contentContainer, so this path needs a
            // host whose layout has that container.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, new CredimaxFragment()).commit();
        } else {
            // Cash on delivery needs no further step, so the host screen is simply closed.
            getActivity().finish();
        }
    }

    private void hideDialog() {
        // pDialog is null only before onCreateView has created it.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
