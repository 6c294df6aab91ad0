/*
 * Covers the supermarket home, the category screens and drawers, search suggestions, the cart
 * panel, wish-list toggles from cards, and how adapters rebind reused views. start() opens
 * EntryActivity and polls until a session id and both Singleton category lists are filled. home()
 * then clicks the first entry tile and builds MainActivity from the intent that click recorded.
 * Navigation is checked through the intents that Robolectric records, which each read consumes,
 * and the screens are built from them with Shop.open. The Singleton lists and
 * AppController.isStopTutorial are static and outlive a test, so setUp resets them first. The
 * @Config qualifiers fix the screen size, so grids lay out the same children on each run.
 */
package com.quavivo.yallatawfeer;

import static com.quavivo.yallatawfeer.Shop.text;
import static com.quavivo.yallatawfeer.Shop.open;
import static com.quavivo.yallatawfeer.Shop.cartLines;
import static com.quavivo.yallatawfeer.Shop.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivo.yallatawfeer.activities.BarCodeActivity;
import com.quavivo.yallatawfeer.activities.CategoriesActivity;
import com.quavivo.yallatawfeer.activities.CategoriesSection;
import com.quavivo.yallatawfeer.activities.DeliveryActivity;
import com.quavivo.yallatawfeer.activities.EntryActivity;
import com.quavivo.yallatawfeer.activities.LoginMainActivity;
import com.quavivo.yallatawfeer.activities.MainActivity;
import com.quavivo.yallatawfeer.activities.ProductDetailActivity;
import com.quavivo.yallatawfeer.activities.ShoppingDetailsActivity;
import com.quavivo.yallatawfeer.adapters.DrawerAdaptor;
import com.quavivo.yallatawfeer.adapters.HomeGridAdapter;
import com.quavivo.yallatawfeer.adapters.LevelTwoCatAdaptor;
import com.quavivo.yallatawfeer.adapters.SectionListDataAdapter;
import com.quavivo.yallatawfeer.adaptorNew.DrawerAdaptorNew;
import com.quavivo.yallatawfeer.adaptorNew.LevelTwoCatAdaptorNew;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.models.Category;
import com.quavivo.yallatawfeer.models.LatestProducts;
import com.quavivo.yallatawfeer.models.SingleItemModel;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.CartHandler;
import com.quavivo.yallatawfeer.utils.Singleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** Tests of the supermarket home, the category screens, the cart from a card and the cart panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ShopTest {

    @Before
    public void setUp() {
        Shop.start();
        // Resets the static isStopTutorial flag, so a value left by an earlier test does not carry
        // over.
        AppController.isStopTutorial = false;
        // A new user: no catalogue in memory yet (a former test may have left one).
        Singleton.getInstance().getAll_categories().clear();
        Singleton.getInstance().getHomeCategories().clear();
    }

    /** The app starts (walkthrough seen before): the entry screen gets a server session and the catalogue. */
    private static EntryActivity start() {
        ((AppController) RuntimeEnvironment.getApplication()).setTutorial(true);
        EntryActivity entry = open(EntryActivity.class, new Intent());
        // Both Singleton lists were emptied in setUp, so they are non-empty only once this run's
        // replies have been handled; all three conditions must hold before returning.
        Shop.waitFor(() -> new Session(entry).getSessionId() != null
                && !Singleton.getInstance().getAll_categories().isEmpty()
                && !Singleton.getInstance().getHomeCategories().isEmpty());
        return entry;
    }

    /** The home, from the entry screen's Supermarket tile. */
    private static MainActivity home() {
        EntryActivity entry = start();
        GridView tiles = entry.findViewById(R.id.gridView);
        // Tile 0 is the Supermarket tile; the click only records the start of MainActivity.
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        MainActivity main = open(MainActivity.class, started(entry));
        // The cart drawer's adapter is set once the home's first cart reply is handled, which
        // marks the home as ready.
        Shop.waitFor(() -> ((ListView) main.findViewById(R.id.listCartPanel)).getAdapter() != null);
        return main;
    }

    private static Intent started(Activity activity) {
        // Pops the next start recorded on this activity, or null when none is left; each call
        // consumes one, so calls must follow the order of the starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String title(AdapterView<?> grid, int position, int id) {
        // Reads from an already laid-out child, so position must be among the visible children or
        // getChildAt returns null.
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }


    @Test
    public void homeShowsTheCatalogueAndOpensCategories() {
        MainActivity main = home();
        GridView categories = main.findViewById(R.id.gridCategories);
        // The home shows four categories, and the second is Dairy & Eggs.
        assertEquals(4, categories.getAdapter().getCount());
        assertEquals("Dairy & Eggs", title(categories, 1, R.id.textView));
        GridView latest = main.findViewById(R.id.gridLatestProducts);
        assertEquals("Mango Juice 1L", title(latest, 0, R.id.title));
        // The first latest product has its old price hidden and shows 0.950 as its price.
        assertEquals(View.GONE, latest.getChildAt(0).findViewById(R.id.oldPrice).getVisibility());
        assertEquals("BHD0.950", title(latest, 0, R.id.price));

        // A home tile opens its sub-categories; one of those opens its sections.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        Intent intent = started(main);
        // section "catSubItems" marks a sub-category listing.
        assertEquals("catSubItems", intent.getStringExtra("section"));
        CategoriesActivity dairy = open(CategoriesActivity.class, intent);
        GridView subCategories = dairy.findViewById(R.id.gridView);
        // Dairy has three sub-categories; the first opens CategoriesSection with catId 21, the
        // milk category.
        assertEquals(3, subCategories.getAdapter().getCount());
        subCategories.getChildAt(0).findViewById(R.id.linMain).performClick();
        Intent milk = started(dairy);
        assertEquals(CategoriesSection.class.getName(), milk.getComponent().getClassName());
        assertEquals(21, milk.getIntExtra("catId", 0));

        // "Categories" lists them all; a category without sub-categories goes to its product list.
        main.findViewById(R.id.txtAllPopularCategories).performClick();
        CategoriesActivity popular = open(CategoriesActivity.class, started(main));
        // The screen reached from "Categories" lists three categories.
        assertEquals(3, ((GridView) popular.findViewById(R.id.gridView)).getAdapter().getCount());
        CategoriesActivity fruits = open(CategoriesActivity.class, new Intent()
                .putExtra("section", "catSubItems").putExtra("catId", 11).putExtra("catName", "Fruits"));
        // Category 11 has no sub-categories, so CategoriesActivity finishes at once and starts the
        // product list with id 11.
        assertTrue(fruits.isFinishing());
        assertEquals(11, started(fruits).getIntExtra("id", 0));

        // The drawer: a category opens its sub-categories, a sub-category opens its sections.
        ExpandableListView drawer = main.findViewById(R.id.listCategoryDrawer);
        // The drawer shows the same four categories as groups.
        assertEquals(4, drawer.getExpandableListAdapter().getGroupCount());
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        // Clicking group 0 expands it; the wait below lets its children be laid out.
        assertTrue(drawer.isGroupExpanded(0));
        Shop.waitFor(() -> drawer.getChildCount() >= 3);
        // With group 0 expanded, flat position 1 is its first child, which opens catId 11.
        drawer.performItemClick(drawer.getChildAt(1), 1, 0);
        assertEquals(11, started(main).getIntExtra("catId", 0));

        main.findViewById(R.id.rltBarCode).performClick();
        // The barcode bar starts BarCodeActivity.
        assertEquals(BarCodeActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void categoryListsKeepTheExpandedCategoryWhenSetDataBringsAnotherOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawerAdaptor drawer = new DrawerAdaptor(activity);
        LevelTwoCatAdaptor levelTwo = new LevelTwoCatAdaptor(activity);
        DrawerAdaptorNew drawerNew = new DrawerAdaptorNew(activity);
        LevelTwoCatAdaptorNew levelTwoNew = new LevelTwoCatAdaptorNew(activity);
        // Runs the same check on each of the four drawer and level-two adaptors, the old kinds and
        // the new.
        expandedFollowsItsCategory(activity, drawer, drawer::setData);
        expandedFollowsItsCategory(activity, levelTwo, levelTwo::setData);
        expandedFollowsItsCategory(activity, drawerNew, drawerNew::setData);
        expandedFollowsItsCategory(activity, levelTwoNew, levelTwoNew::setData);
    }

    private static void expandedFollowsItsCategory(Activity activity, ExpandableListAdapter adaptor,
                                                   Consumer<List<Category>> setData) {
        Category dairy = new Category(), fruits = new Category();
        dairy.setId("21");
        fruits.setId("11");
        dairy.setImage("");
        fruits.setImage("");
        ExpandableListView list = new ExpandableListView(activity);
        // Dairy sits at group 0 and fruits at group 1 when the list is first filled.
        setData.accept(Arrays.asList(dairy, fruits));
        list.setAdapter(adaptor);
        // Expands fruits at group 1, then swaps the order, which moves fruits to group 0.
        list.expandGroup(1);
        setData.accept(Arrays.asList(fruits, dairy));
        String name = adaptor.getClass().getSimpleName();
        // The expanded state must follow fruits to group 0, and dairy, now at group 1, must be
        // collapsed; the adaptor's class name labels a failing assertion.
        assertTrue(name, list.isGroupExpanded(0));
        assertFalse(name, list.isGroupExpanded(1));
    }

    @Test
    public void searchSuggestionOpensTheSearch() {
        MainActivity main = home();
        View searchBar = main.findViewById(R.id.searchBar);
        RecyclerView suggestions = find(searchBar, RecyclerView.class);
        // Sixteen suggestions are loaded before anything is typed.
        Shop.waitFor(() -> suggestions.getAdapter().getItemCount() == 16);
        find(searchBar, EditText.class).setText("fresh");
        // Typing "fresh" narrows the list to one suggestion, Fresh Milk 1L.
        Shop.waitFor(() -> suggestions.getChildCount() == 1);
        assertEquals("Fresh Milk 1L", ((TextView) suggestions.getChildAt(0).findViewById(R.id.title)).getText().toString());

        suggestions.getChildAt(0).performClick();
        Intent intent = started(main);
        // The suggestion click starts a search carrying the suggestion's text as the searched
        // term.
        assertEquals("search", intent.getStringExtra("source"));
        assertEquals("Fresh Milk 1L", intent.getStringExtra("searched"));
    }

    @Test
    public void cardAddsToCartAndThePanelChangesIt() {
        MainActivity main = home();
        // A new guest starts with an empty cart counter.
        assertEquals("0", text(main, R.id.txtCartCounter));
        GridView special = main.findViewById(R.id.gridSpecialProducts);
        String name = title(special, 0, R.id.title);
        // Strips the currency prefix, so "BHD0.950" becomes "0.950" and parses as a number.
        String price = title(special, 0, R.id.price).replace("BHD", "");

        special.getChildAt(0).findViewById(R.id.lin_add_to_cart).performClick();
        // A quick second tap finds it already in the cart and only says so.
        special.getChildAt(0).findViewById(R.id.lin_add_to_cart).performClick();
        assertEquals(main.getString(R.string.already_in_cart), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(main, R.id.txtCartCounter));
        // The subtotal reads "BHD " plus two decimals, so a 0.950 price would read "BHD 0.95".
        assertEquals("BHD " + String.format("%.2f", Double.valueOf(price)), text(main, R.id.txtSubTotal));
        // The server's cart holds it: the panel lists it and the free-delivery bar moved.
        Shop.waitFor(() -> cartLines(main) == 1);
        // The free-delivery bar stands at 20 after this single item.
        assertEquals(20, ((ProgressBar) main.findViewById(R.id.progressFreeDelivery)).getProgress());
        // The away label shows 5 minus the price to two decimals, so a 1.000 price would show
        // 4.00.
        assertTrue(text(main, R.id.awayFreeShipping).contains(String.format("%.2f", 5 - Double.valueOf(price))));

        main.findViewById(R.id.openCart).performClick();
        // Opening the cart sets the drawer-open flag on AppController.
        assertTrue(((AppController) main.getApplication()).getIsDrawerOpen());
        ListView listCart = main.findViewById(R.id.listCartPanel);
        Shop.waitFor(() -> listCart.getChildCount() == 1);
        assertEquals(name, ((TextView) listCart.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // + in the panel: the server's line becomes 2 and the panel shows it again.
        listCart.getChildAt(0).findViewById(R.id.add_quantity).performClick();
        // Two units of the same price, e.g. 0.950 gives "BHD 1.90".
        String doubled = "BHD " + String.format("%.2f", 2 * Double.valueOf(price));
        // The wait needs both the doubled subtotal and one row in the panel before the row's
        // quantity is read.
        Shop.waitFor(() -> doubled.equals(text(main, R.id.txtSubTotal)) && listCart.getChildCount() == 1);
        assertEquals("2", ((TextView) listCart.getChildAt(0).findViewById(R.id.total_quantity)).getText().toString());

        main.findViewById(R.id.btnCartCheckout).performClick();
        // Checkout from the panel starts DeliveryActivity.
        assertEquals(DeliveryActivity.class.getName(), started(main).getComponent().getClassName());

        listCart.getChildAt(0).findViewById(R.id.remove_item).performClick();
        // After removal, the server's cart and the counter both drop to zero.
        Shop.waitFor(() -> cartLines(main) == 0 && "0".equals(text(main, R.id.txtCartCounter)));

        // Above 5 BHD (two cakes at 2.900) the bar is full and the label says delivery is free.
        new CartHandler(main).addCart("12", main);
        new CartHandler(main).addCart("12", main);
        // Two cakes at 2.900 make 5.80, which is past the 5 BHD mark.
        Shop.waitFor(() -> "BHD 5.80".equals(text(main, R.id.txtSubTotal)));
        // The bar reads 100, and the label shows the earned-delivery text with its outer spaces
        // trimmed.
        assertEquals(100, ((ProgressBar) main.findViewById(R.id.progressFreeDelivery)).getProgress());
        assertEquals(main.getString(R.string.earned_free_delivery).trim(), text(main, R.id.awayFreeShipping));
    }

    @Test
    public void wishListFromACardFollowsTheServer() {
        // Registers first, so the card's wish-list taps are allowed.
        AccountTest.register();
        MainActivity main = home();
        GridView latest = main.findViewById(R.id.gridLatestProducts);
        // The product id is read from the tile's hidden_value text.
        int id = Integer.parseInt(title(latest, 0, R.id.hidden_value));
        DatabaseHandler db = new DatabaseHandler(main);

        latest.getChildAt(0).findViewById(R.id.add_wishlist).performClick();
        // The remove button shows as soon as the tap happens, before any reply.
        assertEquals(View.VISIBLE, latest.getChildAt(0).findViewById(R.id.remove_wishlist).getVisibility());
        // The local user_wishlist table is polled until the server's reply has been stored.
        Shop.waitFor(() -> db.CheckIsDataAlreadyInDBorNot(id, "user_wishlist"));

        latest.getChildAt(0).findViewById(R.id.remove_wishlist).performClick();
        // Removing is likewise confirmed through the table, and the add button is visible again
        // after the reply.
        Shop.waitFor(() -> !db.CheckIsDataAlreadyInDBorNot(id, "user_wishlist"));
        assertEquals(View.VISIBLE, latest.getChildAt(0).findViewById(R.id.add_wishlist).getVisibility());
    }

    @Test
    public void categorySectionsAddToCartAndOpenMore() {
        // Only the session and catalogue are needed here; the home is never opened.
        start();
        CategoriesSection section = open(CategoriesSection.class, new Intent()
                .putExtra("section", "catSubItems").putExtra("catId", 1).putExtra("catName", "Fruits & Vegetables"));
        assertEquals("Fruits & Vegetables", text(section, R.id.toolbarTitle));
        RecyclerView sections = section.findViewById(R.id.recyclerSections);
        // Category 1 has two sections, and the first is titled Fruits.
        Shop.waitFor(() -> sections.getChildCount() == 2);
        assertEquals("Fruits", ((TextView) sections.getChildAt(0).findViewById(R.id.itemTitle)).getText().toString());
        // The static catList holds the opened category's id as a string.
        assertEquals(Arrays.asList("1"), CategoriesSection.catList);

        RecyclerView cards = sections.getChildAt(0).findViewById(R.id.recycler_view_list);
        Shop.waitFor(() -> cards.getChildCount() > 0);
        assertEquals("Bananas", ((TextView) cards.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        cards.getChildAt(0).findViewById(R.id.lin_add_to_cart).performClick();
        // The counter reads 1 at once; the drawer's line arrives after the server's reply.
        assertEquals("1", text(section, R.id.txtCartCounter));
        Shop.waitFor(() -> cartLines(section) == 1);

        // A card opens its details for a result; the result shows the cards again.
        cards.getChildAt(0).performClick();
        // Tapping the card starts ProductDetailActivity for a result, which Robolectric only
        // records.
        Intent detail = shadowOf(section).getNextStartedActivityForResult().intent;
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Delivering RESULT_OK brings back the two sections, so the test waits for them again.
        shadowOf(section).receiveResult(detail, Activity.RESULT_OK, new Intent());
        Shop.waitFor(() -> sections.getChildCount() == 2);

        sections.getChildAt(1).findViewById(R.id.btnMore).performClick();
        // This start is read from the application's record of started activities rather than from
        // the section screen.
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShoppingDetailsActivity.class.getName(), more.getComponent().getClassName());
        // The second section's More button opens the product list for category 12.
        assertEquals(12, more.getIntExtra("id", 0));
    }

    private static View card(RecyclerView cards, String title) {
        // Looks only at laid-out cards and returns null when none matches, so callers poll after
        // scrolling.
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView tvTitle = cards.getChildAt(i).findViewById(R.id.tvTitle);
            if (tvTitle != null && tvTitle.getText().toString().equals(title)) return cards.getChildAt(i);
        }
        return null;
    }

    @Test
    public void soldOutCardIsRefusedAndTheCounterFollowsTheServer() {
        start();
        CategoriesSection section = open(CategoriesSection.class, new Intent()
                .putExtra("section", "catSubItems").putExtra("catId", 4).putExtra("catName", "Beverages"));
        RecyclerView sections = section.findViewById(R.id.recyclerSections);
        Shop.waitFor(() -> sections.getChildCount() == 2);
        RecyclerView juices = sections.getChildAt(1).findViewById(R.id.recycler_view_list);
        // Scrolls the juice section so its third card gets laid out.
        juices.scrollToPosition(2);
        Shop.waitFor(() -> card(juices, "Apple Juice 1L") != null);

        card(juices, "Apple Juice 1L").findViewById(R.id.lin_add_to_cart).performClick();
        // The counter rises to 1 at once, before the server answers.
        assertEquals("1", text(section, R.id.txtCartCounter));
        Shop.waitFor(() -> "Apple Juice 1L is out of stock".equals(ShadowToast.getTextOfLatestToast()));
        // The server refuses the sold-out juice: a toast names it, and the counter falls back to 0
        // with an empty drawer.
        Shop.waitFor(() -> "0".equals(text(section, R.id.txtCartCounter)));
        assertEquals(0, cartLines(section));
    }

    @Test
    public void unknownCategorySaysSo() {
        CategoriesSection section = open(CategoriesSection.class, new Intent()
                .putExtra("section", "catSubItems").putExtra("catId", 999).putExtra("catName", "None"));
        // Category 999 has no sections; a toast shows, and the sections list stays empty.
        Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, ((RecyclerView) section.findViewById(R.id.recyclerSections)).getAdapter().getItemCount());
    }

    @Test
    public void walkthroughHandsOnToTheLoginChoice() {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("launchTuotorial", "yes"));
        // Runs 8 s of delayed work, so the home walkthrough reaches its end and starts the login
        // choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Intent intent = started(main);
        assertEquals(LoginMainActivity.class.getName(), intent.getComponent().getClassName());
        // cart_call "no" is passed to the login choice started by the walkthrough.
        assertEquals("no", intent.getStringExtra("cart_call"));
        assertTrue(LoginMainActivity.showTutorial);
        // The test resets LoginMainActivity's static flag itself, because it would otherwise carry
        // into later tests.
        LoginMainActivity.showTutorial = false;
    }

    @Test
    public void reusedCardsShowTheOldPriceAgainAfterAProductWithoutOne() {
        Activity main = Robolectric.setupActivity(Activity.class);
        LatestProducts plain = product("2", "BHD0.000");
        LatestProducts offer = product("1", "BHD0.550");
        HomeGridAdapter adapter = new HomeGridAdapter(main, main.getApplicationContext(), Arrays.asList(plain, offer));
        // Product 2's special is 0.000, so its card hides oldPrice.
        View card = adapter.getView(0, null, null);
        assertEquals(View.GONE, card.findViewById(R.id.oldPrice).getVisibility());
        // Rebinding the same view for product 1, whose special is 0.550, must show oldPrice again.
        assertEquals(View.VISIBLE, adapter.getView(1, card, null).findViewById(R.id.oldPrice).getVisibility());

        ArrayList<SingleItemModel> items = new ArrayList<>(Arrays.asList(item("2", "BHD0.000"), item("1", "BHD0.550")));
        SectionListDataAdapter sectionAdapter = new SectionListDataAdapter(main, main.getApplicationContext(), items);
        // The FrameLayout serves only as a parent for inflating the holder.
        SectionListDataAdapter.SingleItemRowHolder holder = sectionAdapter.onCreateViewHolder(new android.widget.FrameLayout(main), 0);
        sectionAdapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.oldPrice).getVisibility());
        // One holder bound first to item 2 and then to item 1 must switch oldPrice from hidden to
        // visible.
        sectionAdapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.oldPrice).getVisibility());
    }

    private static LatestProducts product(String id, String special) {
        LatestProducts product = new LatestProducts();
        product.setId(id);
        product.setTitle("Product " + id);
        product.setImage("https://shop.example/image/product/" + id + ".png");
        product.setPrice("BHD0.650");
        // Every product gets price 0.650, so only special differs between the two cards.
        product.setSpecial(special);
        return product;
    }

    private static SingleItemModel item(String id, String special) {
        SingleItemModel item = new SingleItemModel();
        item.setCatId(id);
        item.setName("Product " + id);
        item.setUrl("https://shop.example/image/product/" + id + ".png");
        item.setNormalPrice("BHD0.650");
        // Items mirror the products above: normal price 0.650, with only the special price
        // varying.
        item.setSpecialPrice(special);
        return item;
    }
}
