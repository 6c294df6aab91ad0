/*
 * Exercises the product lists, filters, product details, wish list, barcode lookup and demo
 * gallery against the shop server started in setUp. Most tests open ShoppingDetailsActivity
 * through list(), which waits until the grid has tiles or the empty label shows. They then click
 * tiles and wait with Shop.waitFor for toasts, cart counters and cart-drawer rows. A filter is a
 * round trip: a filter row starts SelectFilterActivity for a result, the test ticks options there
 * and presses Done, then delivers RESULT_OK back to the list screen by hand.
 * SelectFilterActivity.filterItem is static, so options chosen in one filter screen are still
 * there when it is opened again.
 */
package com.quavivo.yallatawfeer;

import static com.quavivo.yallatawfeer.Shop.text;
import static com.quavivo.yallatawfeer.Shop.open;
import static com.quavivo.yallatawfeer.Shop.cartLines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivo.yallatawfeer.activities.BarCodeActivity;
import com.quavivo.yallatawfeer.activities.MainActivity;
import com.quavivo.yallatawfeer.activities.ProductDetailActivity;
import com.quavivo.yallatawfeer.activities.SelectFilterActivity;
import com.quavivo.yallatawfeer.activities.ShoppingDetailsActivity;
import com.quavivo.yallatawfeer.activities.WishListActivity;
import com.quavivo.yallatawfeer.demo.GalleryActivity;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.utils.SyncDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Tests of product lists, filters, product details, wish list, barcode and the demo gallery. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @Before
    public void setUp() throws Exception {
        // The server must be running before the session sync below sends its request.
        Shop.start();
        // A guest's cart needs the server session the app gets at start.
        new SyncDownloader(RuntimeEnvironment.getApplication());
        // The session id is stored only once the reply is handled on the main looper, so
        // constructing the downloader alone does not make it available.
        Shop.waitFor(() -> new Session(RuntimeEnvironment.getApplication()).getSessionId() != null);
    }

    private static ShoppingDetailsActivity list(Intent intent) {
        ShoppingDetailsActivity activity = open(ShoppingDetailsActivity.class, intent);
        // Returns once at least one tile is bound or the empty label shows, so callers can assert
        // either outcome; a list that never loads fails waitFor after 10 s.
        Shop.waitFor(() -> ((AdapterView<?>) activity.findViewById(R.id.gridProducts)).getChildCount() > 0
                || activity.findViewById(R.id.txtNoProducts).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static int count(Activity activity, int id) {
        // Uses the adapter's count, not the child count, so products that are not laid out on
        // screen are counted too.
        return ((AdapterView<?>) activity.findViewById(id)).getAdapter().getCount();
    }

    /** The server's cart, as the cart drawer lists it. */

    private static Intent category(int id, String name) {
        // source "other" with an int id asks for one category's products; the tests use ids 21, 2
        // and 22.
        return new Intent().putExtra("source", "other").putExtra("id", id).putExtra("catName", name);
    }

    @Test
    public void categoryTileAddsToCartAndShowsWeights() {
        ShoppingDetailsActivity activity = list(category(21, "Milk"));
        // Category 21 has three products on the server.
        assertEquals(3, count(activity, R.id.gridProducts));
        AdapterView<?> grid = activity.findViewById(R.id.gridProducts);

        grid.getChildAt(0).findViewById(R.id.lin_add_to_cart).performClick();
        // A quick second tap finds it already in the cart and only says so.
        grid.getChildAt(0).findViewById(R.id.lin_add_to_cart).performClick();
        assertEquals(activity.getString(R.string.already_in_cart), ShadowToast.getTextOfLatestToast());
        // The counter reads 1 right after the taps, before the looper runs, so the tap updates it
        // locally; the wait below confirms the server's cart holds one line.
        assertEquals("1", text(activity, R.id.txtCartCounter));
        Shop.waitFor(() -> cartLines(activity) == 1);

        grid.getChildAt(0).findViewById(R.id.weight).performClick();
        // The weight control opens a dialog listing the product's price options, and the first
        // tile has three.
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list_price_options);
        assertEquals(3, options.getAdapter().getCount());

        // A guest cannot use the wish list.
        grid.getChildAt(1).findViewById(R.id.add_wishlist).performClick();
        // No login happened in this test, so the wish-list tap is refused with a toast.
        assertEquals(activity.getString(R.string.login_for_wishlist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchAndHomeSectionLists() {
        ShoppingDetailsActivity found = list(new Intent().putExtra("source", "search").putExtra("searched", "milk"));
        // "milk" matches three products, so the list shows and the empty label stays gone.
        assertEquals(3, count(found, R.id.gridProducts));
        assertEquals(View.GONE, found.findViewById(R.id.txtNoProducts).getVisibility());

        ShoppingDetailsActivity none = list(new Intent().putExtra("source", "search").putExtra("searched", "zzz"));
        // "zzz" matches nothing: the grid adapter is empty and the no-products label is shown
        // instead.
        assertEquals(0, count(none, R.id.gridProducts));
        assertEquals(View.VISIBLE, none.findViewById(R.id.txtNoProducts).getVisibility());

        ShoppingDetailsActivity offers = list(new Intent().putExtra("sectionHome", "speicalProudcts"));
        // A home-section list opened by its sectionHome key must not be empty.
        assertTrue(count(offers, R.id.gridProducts) > 0);
    }

    /** Chooses an option of the list's filter at position filter, then hands the result back. */
    private static void choose(ShoppingDetailsActivity activity, int filter, String option) {
        ListView listFilter = activity.findViewById(R.id.listFilter);
        // Filter rows appear only after the filter data arrives, so this waits until the row at
        // this index is laid out.
        Shop.waitFor(() -> listFilter.getChildCount() > filter);
        listFilter.getChildAt(filter).performClick();
        // Robolectric only records the start for a result, so the filter screen is built from the
        // recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectFilterActivity select = open(SelectFilterActivity.class, intent);
        ListView listOptions = select.findViewById(R.id.listOptions);
        Shop.waitFor(() -> listOptions.getChildCount() > 0);
        // Ticks each checkbox whose label equals option; an option that is not listed stays
        // unticked, and the caller's later count check catches that.
        for (int i = 0; i < listOptions.getChildCount(); i++) {
            CheckBox checkBox = listOptions.getChildAt(i).findViewById(R.id.checkbox);
            if (checkBox.getText().toString().equals(option)) {
                checkBox.performClick();
            }
        }
        select.findViewById(R.id.btnDone).performClick();
        // Done must finish the filter screen.
        assertTrue(select.isFinishing());
        // The result is delivered with the same intent and no data, so whatever the list applies
        // cannot come from result extras.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
    }

    @Test
    public void filterNarrowsTheListAndCanMatchNothing() {
        ShoppingDetailsActivity activity = list(category(2, "Dairy & Eggs"));
        // Dairy & Eggs lists five products before any filter.
        assertEquals(5, count(activity, R.id.gridProducts));
        // The filter button appears only once filter data has loaded, so the click waits for it.
        Shop.waitFor(() -> activity.findViewById(R.id.btnFilter).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnFilter).performClick();

        choose(activity, 0, "Kraft");
        // Option Kraft of filter 0 leaves exactly one product.
        Shop.waitFor(() -> count(activity, R.id.gridProducts) == 1);

        // The option chosen before shows ticked and stays chosen when the filter is opened again.
        ((ListView) activity.findViewById(R.id.listFilter)).getChildAt(0).performClick();
        // Reopens filter 0 to check that the earlier choice survives: each checkbox must be ticked
        // exactly when its label is Kraft.
        SelectFilterActivity again = open(SelectFilterActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        ListView listOptions = again.findViewById(R.id.listOptions);
        Shop.waitFor(() -> listOptions.getChildCount() > 0);
        for (int i = 0; i < listOptions.getChildCount(); i++) {
            CheckBox checkBox = listOptions.getChildAt(i).findViewById(R.id.checkbox);
            assertEquals(checkBox.getText().toString().equals("Kraft"), checkBox.isChecked());
        }
        // The static filterItem still holds the Kraft choice made in the first filter screen.
        assertEquals("[Kraft]", SelectFilterActivity.filterItem.getSelectedItems().toString());

        // Adding "1.00" from filter 1 on top of Kraft leaves no match, so the grid empties and the
        // label shows.
        choose(activity, 1, "1.00");
        Shop.waitFor(() -> count(activity, R.id.gridProducts) == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoProducts).getVisibility());
    }

    @Test
    public void recycledFilterRowsOpenAndTickWhatTheyShow() {
        ShoppingDetailsActivity activity = list(category(2, "Dairy & Eggs"));
        Shop.waitFor(() -> activity.findViewById(R.id.btnFilter).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnFilter).performClick();
        ListView listFilter = activity.findViewById(R.id.listFilter);
        // The filter panel for Dairy & Eggs has exactly two rows.
        Shop.waitFor(() -> listFilter.getChildCount() == 2);

        // A scroll hands the first row back for the second filter, then for its second option.
        listFilter.getAdapter().getView(1, listFilter.getChildAt(0), listFilter).performClick();
        // Row 0's view was rebound for filter 1; request code 2 and the Weight title confirm that
        // the click used the rebound filter, not the one the view first showed.
        ShadowActivity.IntentForResult weight = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, weight.requestCode);
        SelectFilterActivity select = open(SelectFilterActivity.class, weight.intent);
        assertEquals("Weight", text(select, R.id.txtFilterTitle));
        ListView listOptions = select.findViewById(R.id.listOptions);
        Shop.waitFor(() -> listOptions.getChildCount() > 1);
        // Binds option 1 into option 0's view, so the checkbox that gets clicked carries a
        // listener set by that rebind.
        CheckBox second = listOptions.getAdapter().getView(1, listOptions.getChildAt(0), listOptions).findViewById(R.id.checkbox);
        second.performClick();
        // Ticking must select exactly the label the rebound checkbox now shows, not the label it
        // showed before.
        assertEquals("[" + second.getText() + "]", SelectFilterActivity.filterItem.getSelectedItems().toString());
    }

    @Test
    public void productDetailsAddToCartAndWishListThenWishListMovesToCart() {
        // Registers first, since a guest's wish-list tap is refused.
        AccountTest.register();
        // A section card sends only the id and the name, so the screen fetches the rest.
        ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent()
                .putExtra("id", "6").putExtra("product_name", (CharSequence) "Fresh Milk 1L")
                .putExtra("product_url", "").putExtra("oldPrice", "").putExtra("price", "").putExtra("position", 2));
        // The intent carried an empty price, so the test waits until the screen has fetched and
        // shown 0.450.
        Shop.waitFor(() -> text(detail, R.id.productPrice).equals("BHD0.450"));
        // The fetched product also has an old price of 0.500, and that shows beside it.
        assertEquals("BHD0.500", text(detail, R.id.oldPrice));
        assertTrue(count(detail, R.id.gridSimilar) > 0);
        // The result intent echoes the position extra, 2; -1 would mean it was left out.
        assertEquals(2, shadowOf(detail).getResultIntent().getIntExtra("position", -1));

        detail.findViewById(R.id.btnAddCart).performClick();
        // The drawer's one line comes from the server's cart, and the counter reads 1.
        Shop.waitFor(() -> cartLines(detail) == 1);
        assertEquals("1", text(detail, R.id.txtCartCounter));

        detail.findViewById(R.id.btnAddWishList).performClick();
        // The remove button is visible at once, before the confirmation toast arrives from the
        // server's reply.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnRemoveWishList).getVisibility());
        Shop.waitFor(() -> "Added to your wish list".equals(ShadowToast.getTextOfLatestToast()));

        // The wish list holds it; a second product moved from there joins the cart.
        ShoppingDetailsActivity list = list(category(22, "Cheese"));
        AdapterView<?> cheese = list.findViewById(R.id.gridProducts);
        // Adds the first cheese to the wish list, which then holds two products with the milk.
        cheese.getChildAt(0).findViewById(R.id.add_wishlist).performClick();
        // The tile bound again (scrolling) before the server answers still shows it in the wish list.
        View tile = cheese.getAdapter().getView(0, cheese.getChildAt(0), cheese);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.remove_wishlist).getVisibility());
        // The wish list opens with its total counting both products.
        WishListActivity wishList = open(WishListActivity.class, new Intent());
        assertEquals("2", text(wishList, R.id.txtTotalWishList));
        ListView listWish = wishList.findViewById(R.id.listWish);
        Shop.waitFor(() -> listWish.getChildCount() == 2);
        // The second tap on the same row only toasts; the cart then holds two lines, the milk
        // added earlier plus this product.
        listWish.getChildAt(1).findViewById(R.id.imgAddCart).performClick();
        listWish.getChildAt(1).findViewById(R.id.imgAddCart).performClick();
        assertEquals(wishList.getString(R.string.already_in_cart), ShadowToast.getTextOfLatestToast());
        Shop.waitFor(() -> cartLines(wishList) == 2);
        assertEquals("2", text(wishList, R.id.txtCartCounter));

        // Deleting row 0 brings both the total label and the adapter count down to one.
        listWish.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals("1", text(wishList, R.id.txtTotalWishList));
        assertEquals(1, listWish.getAdapter().getCount());
    }

    @Test
    public void similarProductAddsToTheProductScreensCartWithoutHome() {
        // The home screen was never created (e.g. Entry, Offers, a product).
        MainActivity.txtCartCounter = MainActivity.txtSubTotal = null;
        // With MainActivity's static views cleared, an add cannot update a home screen's counter,
        // so the detail screen must update its own.
        MainActivity.openCart = null;
        ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent()
                .putExtra("id", "6").putExtra("product_name", "Fresh Milk 1L").putExtra("product_url", "")
                .putExtra("oldPrice", "BHD0.500").putExtra("price", "0.450"));
        AdapterView<?> similar = detail.findViewById(R.id.gridSimilar);
        // Waits until the similar grid is laid out and the drawer has reported an empty cart, so
        // the later count of 1 comes from this add.
        Shop.waitFor(() -> similar.getChildCount() > 0 && cartLines(detail) == 0);

        similar.getChildAt(0).findViewById(R.id.lin_add_to_cart).performClick();
        // The counter reads 1 straight after the click, before any reply is handled.
        assertEquals("1", text(detail, R.id.txtCartCounter));
        // Runs 2 s of delayed main-thread work before polling the server's cart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Shop.waitFor(() -> cartLines(detail) == 1);
    }

    @Test
    public void barcodeFindsAProductOrSaysNone() {
        BarCodeActivity found = open(BarCodeActivity.class, new Intent().putExtra("barcode", "6291001000066"));
        Shop.waitFor(() -> ((AdapterView<?>) found.findViewById(R.id.gridBarcodeProduct)).getChildCount() > 0);
        // The known barcode maps to one product, Fresh Milk 1L, and related sections load beside
        // it.
        assertEquals(1, count(found, R.id.gridBarcodeProduct));
        assertEquals("Fresh Milk 1L", ((TextView) ((AdapterView<?>) found.findViewById(R.id.gridBarcodeProduct))
                .getChildAt(0).findViewById(R.id.title)).getText().toString());
        RecyclerView sections = found.findViewById(R.id.recyclerRelated);
        assertTrue(sections.getAdapter().getItemCount() > 0);

        BarCodeActivity unknown = open(BarCodeActivity.class, new Intent().putExtra("barcode", "123"));
        Shop.waitFor(() -> unknown.findViewById(R.id.txtNoProduct).getVisibility() == View.VISIBLE);
        // Barcode 123 matches nothing, so the label names the scanned code.
        assertEquals("No product found for barcode 123", text(unknown, R.id.txtNoProduct));
    }

    @Test
    public void galleryShowsTheNameItIsGiven() {
        // image_url holds a plain word here, so only the name label is checked.
        GalleryActivity activity = open(GalleryActivity.class, new Intent()
                .putExtra("image_url", (CharSequence) "Bananas").putExtra("image_name", (CharSequence) "Bananas"));
        assertEquals("Bananas", text(activity, R.id.galleryName));
    }
}
