/*
 * Posts add, update and remove requests for the session's cart. Whatever the server answers, it
 * then makes the calling screen reload its cart from the server. Each public method stores the
 * activity it was given before posting, and the single shared callback uses whichever activity was
 * stored last when a reply arrives. The three requests carry different tags, but the callback
 * handles them all the same way.
 */
package com.quavivo.yallatawfeer.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.activities.DeliveryActivity;
import com.quavivo.yallatawfeer.helper.CartPanel;
import com.quavivo.yallatawfeer.helper.Session;

import org.json.JSONObject;

/**
 * Sends cart changes to the server; after each reply the screen's cart panel (counter, subtotal,
 * free-delivery bar, rows) and an open cart screen reload the server's cart.
 */
public class CartHandler {

    private Context context;
    private Activity activity;
    private Session session;
    private IResult mResultCallback;
    private VolleyService mVolleyService;

    public CartHandler(Context context) {
        this.context = context;
        session = new Session(context);
        // Must come before the VolleyService is built, because the service is handed
        // mResultCallback and would otherwise receive null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, context);
    }

    public void addCart(String productId, Activity activity) {
        this.activity = activity;
        mVolleyService.postDataVolley("https://shop.example/api-cart-add", ParameterManager.addToCart(session, productId), RequestTags.genericTag);
    }

    public void updateCart(String quantity, String cartId, Activity activity) {
        this.activity = activity;
        mVolleyService.postDataVolley("https://shop.example/api-cart-update", ParameterManager.updateCart(session, cartId, quantity), RequestTags.genericTagOne);
    }

    public void removeCart(String cartId, Activity activity) {
        this.activity = activity;
        mVolleyService.postDataVolley("https://shop.example/api-cart-remove", ParameterManager.removeCart(session, cartId), RequestTags.genericTagTwo);
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String responseBody, String tag) {
                try {
                    JSONObject response = new JSONObject(responseBody);
                    // A refused change (stock, limit) is told to the user; the reload below puts
                    // the screen back on the server's totals either way.
                    if (!response.getBoolean("success"))
                        Toast.makeText(context, response.getJSONObject("data").getString("message"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    // A body that is not JSON, or that lacks the expected keys, is only logged;
                    // the reload below still runs.
                    e.printStackTrace();
                }
                // CartPanel.of gives null for a screen without a cart panel, and the check skips
                // it; an open delivery screen is refreshed in addition.
                CartPanel cartPanel = CartPanel.of(activity);
                if (cartPanel != null)
                    cartPanel.loadCart();
                if (activity instanceof DeliveryActivity)
                    ((DeliveryActivity) activity).cartProductsList(true);
            }

            @Override
            public void notifyError(VolleyError error, String tag) {
                // On a network or server error no reload happens, so the screen keeps showing the
                // cart as it was before the request.
                error.printStackTrace();
            }
        };
    }
}
