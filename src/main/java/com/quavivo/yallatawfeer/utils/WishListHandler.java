/*
 * Each add or remove posts under the generic tag, and the shared callback answers that reply with
 * a toast. It then requests the full wish list under a second tag. The reply to that request
 * rebuilds the local sync table from the returned product ids. One VolleyService carries both
 * requests and routes both replies back to one callback, which tells them apart by tag.
 */
package com.quavivo.yallatawfeer.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.DatabaseHandler;
import com.quavivo.yallatawfeer.helper.Session;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends wish-list changes to the server, then copies the server's wish list into the local
 * "user_wishlist" table that the product cards read for their wish-list buttons.
 */
public class WishListHandler {

    private Context context;
    private Session session;
    private DatabaseHandler databaseHandler;
    private IResult mResultCallback;
    private VolleyService mVolleyService;

    public WishListHandler(Activity activity, Context context) {
        this.context = context;
        session = new Session(context);
        databaseHandler = new DatabaseHandler(context);
        // The callback must exist before the VolleyService is built, because the service keeps the
        // reference it is given; in the other order it would receive null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, context);
    }

    public void addWishList(String productId) {
        mVolleyService.postDataVolley("https://shop.example/api-wishlist-add", ParameterManager.addWishList(session, productId), RequestTags.genericTag);
    }

    public void removeWishList(String productId) {
        mVolleyService.postDataVolley("https://shop.example/api-wishlist-remove", ParameterManager.removeWishList(session, productId), RequestTags.genericTag);
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String responseBody, String tag) {
                try {
                    JSONObject response = new JSONObject(responseBody);
                    // Any other tag is taken to be the wish-list refresh, the only other request
                    // this class sends.
                    if (tag.equals(RequestTags.genericTag)) {
                        Toast.makeText(context, response.getJSONObject("data").getString("message"), Toast.LENGTH_SHORT).show();
                        mVolleyService.postDataVolley("https://shop.example/api-wishlist-products", ParameterManager.wishList(session), RequestTags.genericTagOne);
                    } else if (response.getBoolean("success")) {
                        // The server's list replaces the local sync table.
                        databaseHandler.deleteSyncWishList();
                        // If the reply lacks "products", the table has already been cleared above,
                        // so the local wish list stays empty until the next refresh succeeds.
                        JSONArray products = response.getJSONArray("products");
                        for (int i = 0; i < products.length(); i++)
                            databaseHandler.addSyncWishList(products.getJSONObject(i).getInt("product_id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error, String tag) {
                // Failures of either request are only logged: no toast is shown and the local
                // table keeps its rows.
                error.printStackTrace();
            }
        };
    }
}
