package com.quavivo.yallatawfeer;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.models.Category;
import com.quavivo.yallatawfeer.models.LatestProducts;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.Singleton;
import com.quavivo.yallatawfeer.utils.SyncDownloader;
import com.quavivo.yallatawfeer.utils.VolleyService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 3: the stand-in server's rules, reached through the app's own request code. */
@RunWith(RobolectricTestRunner.class)
public class ShopServerRulesTest {

    private AppController app;
    private Session session;

    @Before
    public void setUp() {
        Shop.start();
        app = AppController.getInstance();
        session = new Session(app);
        session.createSessionId("rules-" + System.nanoTime());
    }

    private JSONObject post(String endpoint, Map<String, String> params) throws Exception {
        String[] reply = new String[1];
        new VolleyService(new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                reply[0] = response;
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                reply[0] = "{\"error\": \"" + error + "\"}";
            }
        }, app).postDataVolley("https://shop.example/" + endpoint, params, RequestTags.genericTag);
        Shop.waitFor(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }

    private static String message(JSONObject reply) throws Exception {
        return reply.getJSONObject("data").getString("message");
    }

    @Test
    public void syncDownloaderGetsASessionAndFillsCategoriesAndHomeInArabic() {
        app.getSharedPreferences("sessionPref", 0).edit().clear().commit();
        app.setLanguage("ar");
        Singleton singleton = Singleton.getInstance();
        singleton.getAll_categories().clear();
        SyncDownloader syncDownloader = new SyncDownloader(app);
        syncDownloader.getAllCategories();
        syncDownloader.parseHomeJson();
        Shop.waitFor(() -> session.getSessionId() != null && !singleton.getAll_categories().isEmpty()
                && !singleton.getLatestProducts().isEmpty());

        Category fruits = singleton.getAll_categories().get(0);
        assertEquals("فواكه وخضروات", fruits.getName());
        assertEquals(2, fruits.getSubCategoryList().size());
        Category freshMilk = null;
        for (Category category : singleton.getAllCatList()) {
            if (category.getId().equals("211")) freshMilk = category;
        }
        assertEquals("21", freshMilk.getParentId());
        assertFalse(singleton.getHomeCategories().isEmpty());
        for (LatestProducts product : singleton.getHomeSpecialProducts()) {
            assertTrue(product.getSpecial().startsWith("BHD"));
        }
    }

    @Test
    public void cartKeepsLimitsAndTotalsShippingAndCoupon() throws Exception {
        assertEquals("Apple Juice 1L is out of stock", message(post("api-cart-add", ParameterManager.addToCart(session, "16"))));

        JSONObject added = post("api-cart-add", ParameterManager.addToCart(session, "12"));
        assertEquals("BHD3.900", added.getJSONObject("data").getString("total"));   // 2.900 + 1.000 delivery
        assertEquals("Coupon SAVE10 needs a sub-total of BHD3.000",
                message(post("api-coupon-add", ParameterManager.applyCoupon(session, "SAVE10"))));
        post("api-cart-add", ParameterManager.addToCart(session, "12"));
        assertEquals("You can order at most 2 of this product",
                message(post("api-cart-add", ParameterManager.addToCart(session, "12"))));
        assertEquals("Coupon is either invalid, expired or reached its usage limit!",
                message(post("api-coupon-add", ParameterManager.applyCoupon(session, "NOPE"))));
        assertEquals("0.580", post("api-coupon-add", ParameterManager.applyCoupon(session, "SAVE10"))
                .getJSONObject("data").getString("discount"));

        JSONObject cart = post("api-cart-products", ParameterManager.loadCartProducts(session));
        JSONArray totals = cart.getJSONArray("totals");
        assertEquals(4, totals.length());
        assertEquals("Free Shipping", totals.getJSONObject(1).getString("title"));
        assertEquals("Coupon (SAVE10)", totals.getJSONObject(2).getString("title"));
        assertEquals("BHD5.800", cart.getString("sub_total"));
        assertEquals("BHD5.220", cart.getString("total"));
        assertEquals("2", cart.getJSONArray("products").getJSONObject(0).getString("quantity"));
    }

    @Test
    public void orderNeedsAnAddressThenEmptiesTheCartAndShowsInHistory() throws Exception {
        post("api-cart-add", ParameterManager.addToCart(session, "1"));
        assertEquals("Please choose a delivery address",
                message(post("api-order-add", ParameterManager.placeOrder(session, "", "cod", ""))));
        String addressId = post("api-user-addAddress", ParameterManager.addAddress(session, "Sara", "Ali", "12", "",
                "45", "317", "Manama", "Bahrain")).getJSONObject("data").getString("address_id");

        JSONObject order = post("api-order-add", ParameterManager.placeOrder(session, addressId, "cod", ""));
        assertEquals("BHD1.550", order.getJSONObject("data").getString("total"));
        assertEquals("0", post("api-cart-products", ParameterManager.loadCartProducts(session)).getString("total_items"));
        JSONObject history = post("api-user-getOrderHistory", ParameterManager.orderHistory(session));
        JSONObject latest = history.getJSONArray("orders").getJSONObject(0);
        assertEquals(order.getJSONObject("data").getString("order_id"), latest.getString("order_id"));
        assertEquals("Pending", latest.getJSONArray("history").getJSONObject(0).getString("status"));
        assertEquals("1", history.getJSONArray("products").getJSONObject(0).getString("qty"));
    }
}
