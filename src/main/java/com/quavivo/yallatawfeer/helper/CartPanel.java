/*
 * Attaches the cart drawer to a shopping screen. The constructor finds the panel, its DrawerLayout
 * parent and the counter, subtotal and progress bar under the given root, then wires the toolbar,
 * cart and checkout buttons. It also stores itself as the panel view's tag so that of() can find
 * it from the activity. open() marks the drawer open in AppController, opens it and calls
 * loadCart. loadCart posts one cart request, whose reply rebuilds the rows and sets the counter,
 * subtotal and free-delivery progress. The open flag is cleared again by the drawer listener when
 * this panel closes.
 */
package com.quavivo.yallatawfeer.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.BarCodeActivity;
import com.quavivo.yallatawfeer.activities.CategoriesSection;
import com.quavivo.yallatawfeer.activities.DeliveryActivity;
import com.quavivo.yallatawfeer.activities.MainActivity;
import com.quavivo.yallatawfeer.activities.ProductDetailActivity;
import com.quavivo.yallatawfeer.activities.WishListActivity;
import com.quavivo.yallatawfeer.adapters.CustomCartListAdapter;
import com.quavivo.yallatawfeer.models.CartProducts;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.SharedPrefUtils;
import com.quavivo.yallatawfeer.utils.VolleyService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The cart drawer of the shopping screens. The screen's DrawerLayout ends with
 * {@code <include layout="@layout/cart_panel"/>}, its toolbar is {@code @layout/shopping_toolbar}
 * and it shows {@code @layout/free_delivery_bar}; this class wires the toolbar (back as the Back key,
 * language picker), fills the drawer from the server's cart and keeps the screen's counter,
 * subtotal and free-delivery bar on the server's totals.
 */
public class CartPanel {

    private Activity activity;
    private View panel;
    private DrawerLayout drawerLayout;
    private ListView listCart;
    private TextView txtCounter, txtSubTotal;
    private ProgressBar progressBar;
    private FireworksAnimationHandler fireworksAnimationHandler;
    private VolleyService mVolleyService;
    private IResult mResultCallback;
    private Session session;
    /**
     * Stays false until the first reply has been handled. This keeps fireworks from playing when
     * the screen's first cart already fills the bar.
     */
    private boolean loaded;

    /**
     * root holds the three includes (the activity's content, or a fragment's view).
     */
    public CartPanel(final Activity activity, View root) {
        this.activity = activity;
        panel = root.findViewById(R.id.cartPanel);
        // The tag is how of() gets this instance back from the activity's view tree.
        panel.setTag(this);
        // The panel must be a direct child of the DrawerLayout, or this cast fails.
        drawerLayout = (DrawerLayout) panel.getParent();
        listCart = panel.findViewById(R.id.listCartPanel);
        txtCounter = root.findViewById(R.id.txtCartCounter);
        txtSubTotal = root.findViewById(R.id.txtSubTotal);
        progressBar = root.findViewById(R.id.progressFreeDelivery);
        fireworksAnimationHandler = new FireworksAnimationHandler(activity, activity.getApplicationContext(), progressBar);
        session = new Session(activity.getApplicationContext());
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, activity);

        Toolbar toolbar = root.findViewById(R.id.toolbar);
        new HandleShoppingToolbar().manageToolbar(activity.getApplicationContext(), toolbar, activity);
        toolbar.findViewById(R.id.rltBackView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back view behaves exactly like the Back key.
                activity.onBackPressed();
            }
        });
        root.findViewById(R.id.openCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        panel.findViewById(R.id.btnCartCheckout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing fires the drawer listener below, which clears the open flag before
                // checkout starts.
                drawerLayout.closeDrawer(panel);
                activity.startActivity(new Intent(activity, DeliveryActivity.class));
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Only this panel's closing clears the flag; other drawers in the same layout
                // leave it as it is.
                if (drawerView == panel)
                    ((AppController) activity.getApplicationContext()).setIsDrawerOpen(false);
            }
        });
    }

    /**
     * The panel of the screen, or null when the screen has none (CartHandler uses it).
     */
    public static CartPanel of(Activity activity) {
        View view = activity.findViewById(R.id.cartPanel);
        // This also returns null when the view exists but no CartPanel was built for it, because
        // its tag is then null.
        return view == null ? null : (CartPanel) view.getTag();
    }

    public void open() {
        ((AppController) activity.getApplicationContext()).setIsDrawerOpen(true);
        drawerLayout.openDrawer(panel);
        // Every opening reloads, so the drawer shows the server's current cart, not the rows from
        // the last time it was open.
        loadCart();
    }

    /**
     * Reloads the rows and the totals from the server's cart.
     */
    public void loadCart() {
        // This is the only request this class sends, so the callback ignores the tag.
        mVolleyService.postDataVolley("https://shop.example/api-cart-products", ParameterManager.loadCartProducts(session), RequestTags.genericTag);
    }

    private void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String responseBody, String tag) {
                try {
                    JSONObject response = new JSONObject(responseBody);
                    ArrayList<CartProducts> cartProducts = new ArrayList<>();
                    double subTotal = 0;
                    // An unsuccessful reply shows a zero counter, a zero subtotal and an empty
                    // list.
                    if (response.getBoolean("success")) {
                        txtCounter.setText(response.getString("total_items"));
                        // A subtotal that doesn't parse as a number throws here. The catch then
                        // leaves the subtotal, bar and rows as they were, though the counter has
                        // already been updated.
                        subTotal = Double.valueOf(SharedPrefUtils.replaceString(response.getString("sub_total")));
                        JSONArray productsArray = response.getJSONArray("products");
                        for (int i = 0; i < productsArray.length(); i++) {
                            JSONObject jsonProducts = productsArray.getJSONObject(i);
                            CartProducts cartItem = new CartProducts();
                            cartItem.setProductId(jsonProducts.getString("product_id"));
                            cartItem.setCartId(jsonProducts.getString("cart_id"));
                            cartItem.setName(jsonProducts.getString("name"));
                            cartItem.setQuantity(jsonProducts.getString("quantity"));
                            cartItem.setThumbNail(jsonProducts.getString("thumb"));
                            cartItem.setMaxQty(jsonProducts.getString("Stock_quantity"), jsonProducts.getString("maximum_qty"), jsonProducts.getString("max_quantity_status"));
                            cartItem.setProductPrice(jsonProducts.getString("total"));
                            cartProducts.add(cartItem);
                        }
                    } else {
                        txtCounter.setText("0");
                    }
                    txtSubTotal.setText("BHD " + SharedPrefUtils.roundTwoDecimals(subTotal));

                    // The fireworks play when the bar fills after the screen's first load.
                    int progressBefore = progressBar.getProgress();
                    fireworksAnimationHandler.increaseProgressBar(subTotal);
                    if (loaded && progressBefore < 100 && progressBar.getProgress() == 100)
                        fireworksAnimationHandler.handleFireworks();
                    loaded = true;

                    // CategoriesSection gets the four-argument adapter. Every other screen passes
                    // flags telling the adapter which screen type hosts it, with the fifth flag
                    // always false.
                    listCart.setAdapter(activity instanceof CategoriesSection
                            ? new CustomCartListAdapter(activity.getApplicationContext(), activity, cartProducts, true)
                            : new CustomCartListAdapter(activity.getApplicationContext(), activity, cartProducts,
                            activity instanceof MainActivity, activity instanceof ProductDetailActivity,
                            activity instanceof BarCodeActivity, false, activity instanceof WishListActivity));
                } catch (Exception e) {
                    // The catch takes any exception, so a malformed reply leaves everything after
                    // the failing read as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error, String tag) {
                error.printStackTrace();
            }
        };
    }
}
