/*
 * Builds the supermarket home from data already held in Singleton. It fills two category grids,
 * which open CategoriesActivity, four product grids backed by HomeGridAdapter, and an expandable
 * category drawer, which opens CategoriesSection. The static cart views are rebound in each
 * onCreate so the product cards can update the header, and CartPanel reloads the cart on every
 * resume. Search suggestions come from a single product-search request sent during setup with an
 * empty query; its response fills CustomSuggestionsAdapter. When the intent's launchTuotorial
 * extra is "yes", three delayed steps run the walkthrough, and each checks
 * AppController.isStopTutorial, which pressing back sets.
 */
package com.quavivo.yallatawfeer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.CustomSuggestionsAdapter;
import com.quavivo.yallatawfeer.adapters.DrawerAdaptor;
import com.quavivo.yallatawfeer.adapters.GridAdapter;
import com.quavivo.yallatawfeer.adapters.HomeGridAdapter;
import com.quavivo.yallatawfeer.helper.CartPanel;
import com.quavivo.yallatawfeer.helper.TuotorialManager;
import com.quavivo.yallatawfeer.models.Category;
import com.quavivo.yallatawfeer.models.HomeCategories;
import com.quavivo.yallatawfeer.models.LatestProducts;
import com.quavivo.yallatawfeer.models.Product;
import com.quavivo.yallatawfeer.utils.AnimatedExpandableListView;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.Singleton;
import com.quavivo.yallatawfeer.utils.VolleyService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The supermarket home: category and product grids from Singleton, the category drawer, product
 * search, the barcode button, and the cart (counter, subtotal, free-delivery bar and cart drawer)
 * that the product cards update through the statics below.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Each onCreate rebinds these statics to its own views, so after several MainActivity
     * instances they point at the most recently created one.
     */
    public static TextView txtCartCounter, txtSubTotal, awayFreeShipping;
    public static View openCart;

    private DrawerLayout drawerLayout;
    private AnimatedExpandableListView listCategoryDrawer;
    private MaterialSearchBar searchBar;
    private CustomSuggestionsAdapter customSuggestionsAdapter;
    private CartPanel cartPanel;
    private TuotorialManager tuotorialManager;
    private Handler handler;
    private IResult mResultCallback;
    private VolleyService mVolleyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This must run before the next line, because VolleyService receives mResultCallback as it
        // is at construction, and the field is still null until initVolleyCallback sets it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this);

        ((TextView) findViewById(R.id.toolbarTitle)).setText(getResources().getString(R.string.supermarket_home));
        txtCartCounter = findViewById(R.id.txtCartCounter);
        txtSubTotal = findViewById(R.id.txtSubTotal);
        awayFreeShipping = findViewById(R.id.awayFreeShipping);
        openCart = findViewById(R.id.openCart);
        drawerLayout = findViewById(R.id.drawerLayout);
        // The cart panel shares this DrawerLayout with the category drawer, which
        // initCategoryDrawer and the search bar's navigation button open at the START edge.
        cartPanel = new CartPanel(this, drawerLayout);

        // The section string passed here reaches CategoriesActivity as the "section" extra,
        // together with the tapped category's id and title, so the two grids open their categories
        // under different section keys.
        fillCategoryGrid((GridView) findViewById(R.id.gridCategories), Singleton.getInstance().getHomeCategories(), "catSubItems");
        fillCategoryGrid((GridView) findViewById(R.id.gridPopularCategories), Singleton.getInstance().getHomePopularCategories(), "popCatItems");
        // All four product grids get a HomeGridAdapter, and onRestart depends on this when it
        // casts their adapters back.
        fillProductGrid((GridView) findViewById(R.id.gridSpecialProducts), Singleton.getInstance().getHomeSpecialProducts());
        fillProductGrid((GridView) findViewById(R.id.gridPopularProducts), Singleton.getInstance().getHomePopularProducts());
        fillProductGrid((GridView) findViewById(R.id.gridBestSeller), Singleton.getInstance().getBestSellerProducts());
        fillProductGrid((GridView) findViewById(R.id.gridLatestProducts), Singleton.getInstance().getLatestProducts());

        // The headings open the whole list of their categories.
        findViewById(R.id.txtAllCategories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategories("categories");
            }
        });
        findViewById(R.id.txtAllPopularCategories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategories("popular_categories");
            }
        });

        // initSearch sends the suggestion request through mVolleyService, so it has to come after
        // the service is created above.
        initCategoryDrawer();
        initSearch();

        findViewById(R.id.rltBarCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), BarCodeActivity.class));
            }
        });

        // The handler and tutorial manager must exist before launchTutorial, which posts its steps
        // on this handler.
        handler = new Handler();
        tuotorialManager = new TuotorialManager(this, getApplicationContext());
        // Writing "yes".equals(...) with the literal first means a missing extra (null) simply
        // skips the tutorial.
        if ("yes".equals(getIntent().getStringExtra("launchTuotorial")))
            launchTutorial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed on another screen.
        cartPanel.loadCart();
    }

    @Override
    protected void onRestart() {
        // The loop below casts each listed grid's adapter to HomeGridAdapter. This holds only
        // because fillProductGrid set those adapters; adding a grid id with a different adapter
        // would throw ClassCastException.
        super.onRestart();
        // The product cards show the cart and wish-list state, which may have changed elsewhere.
        for (int id : new int[]{R.id.gridSpecialProducts, R.id.gridPopularProducts, R.id.gridBestSeller, R.id.gridLatestProducts})
            ((HomeGridAdapter) ((GridView) findViewById(id)).getAdapter()).notifyDataSetChanged();
        // Back from the login walkthrough: the tutorial goes on at the cart screen.
        if (DeliveryActivity.showTutorial && !AppController.isStopTutorial)
            startActivity(new Intent(getApplicationContext(), DeliveryActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Setting the flag before leaving makes any tutorial step still pending on the handler do
        // nothing when it fires, because each step checks isStopTutorial at run time.
        AppController.isStopTutorial = true;
        super.onBackPressed();
    }

    /**
     * Opens the cart drawer and reloads it; the product cards call it after adding while it is
     * open.
     */
    public void openCart() {
        cartPanel.open();
    }

    /**
     * The click listener indexes categories by the clicked position. A tap at position 2 therefore
     * sends categories.get(2)'s id and title, which assumes the adapter shows the items in list
     * order.
     */
    private void fillCategoryGrid(GridView gridView, final List<HomeCategories> categories, final String section) {
        gridView.setAdapter(new GridAdapter(getApplicationContext(), this, categories, true));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), CategoriesActivity.class);
                intent.putExtra("section", section);
                intent.putExtra("catId", categories.get(position).getId());
                intent.putExtra("catName", categories.get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    private void fillProductGrid(GridView gridView, List<LatestProducts> products) {
        gridView.setAdapter(new HomeGridAdapter(this, getApplicationContext(), products));
    }

    /**
     * This passes the section key itself as catName and sends no catId. For example, the "All
     * categories" heading sends section "categories" and catName "categories".
     */
    private void openCategories(String section) {
        Intent intent = new Intent(getApplicationContext(), CategoriesActivity.class);
        intent.putExtra("section", section);
        intent.putExtra("catName", section);
        startActivity(intent);
    }

    private void openCategorySection(Category category) {
        // The drawer is closed first so it is already shut when the user comes back to this
        // screen.
        drawerLayout.closeDrawer(GravityCompat.START);
        Intent intent = new Intent(getApplicationContext(), CategoriesSection.class);
        // Unlike fillCategoryGrid, this passes the id as an int parsed from the category's string
        // id. "12" becomes 12, while a non-numeric id throws NumberFormatException.
        intent.putExtra("catId", Integer.parseInt(category.getId()));
        intent.putExtra("catName", category.getName());
        startActivity(intent);
    }

    /**
     * The category drawer: a category with sub-categories opens and closes, any other opens its
     * sections.
     */
    private void initCategoryDrawer() {
        listCategoryDrawer = findViewById(R.id.listCategoryDrawer);
        final DrawerAdaptor drawerAdaptor = new DrawerAdaptor(this);
        drawerAdaptor.setData(Singleton.getInstance().getAll_categories());
        listCategoryDrawer.setAdapter(drawerAdaptor);
        listCategoryDrawer.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group without children behaves like a leaf and opens its sections; otherwise a
                // tap toggles the group, expanding it with animation.
                if (drawerAdaptor.getChildrenCount(groupPosition) == 0)
                    openCategorySection(drawerAdaptor.getGroup(groupPosition));
                else if (listCategoryDrawer.isGroupExpanded(groupPosition))
                    listCategoryDrawer.collapseGroup(groupPosition);
                else
                    listCategoryDrawer.expandGroupWithAnimation(groupPosition);
                // Returning true marks the click as handled, so ExpandableListView does not run
                // its own expand or collapse on top of the animated one above.
                return true;
            }
        });
        listCategoryDrawer.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                openCategorySection(drawerAdaptor.getChild(groupPosition, childPosition));
                return true;
            }
        });
    }

    /**
     * Suggestions come from every product of the server, filtered as the user types; the search
     * key lists the matches.
     */
    private void initSearch() {
        searchBar = findViewById(R.id.searchBar);
        searchBar.setHint(getResources().getString(R.string.search_products));
        customSuggestionsAdapter = new CustomSuggestionsAdapter(getLayoutInflater(), this);
        searchBar.setCustomSuggestionAdapter(customSuggestionsAdapter);
        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on each keystroke against whatever suggestions the search
                // response has loaded; until that response arrives there is nothing to match.
                customSuggestionsAdapter.getFilter().filter(searchBar.getText());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchBar.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {
            @Override
            public void onSearchStateChanged(boolean enabled) {
            }

            @Override
            public void onSearchConfirmed(CharSequence text) {
                // The search key opens ShoppingDetailsActivity with source "search" and the typed
                // text, and that screen does the listing.
                Intent intent = new Intent(MainActivity.this, ShoppingDetailsActivity.class);
                intent.putExtra("source", "search");
                intent.putExtra("searched", text.toString());
                startActivity(intent);
            }

            @Override
            public void onButtonClicked(int buttonCode) {
                // The navigation button opens the category drawer, the same one initCategoryDrawer
                // fills.
                if (buttonCode == MaterialSearchBar.BUTTON_NAVIGATION)
                    drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // An empty query asks for the full product list, and notifySuccess turns it into the
        // suggestion list.
        mVolleyService.postDataVolley("https://shop.example/api-product-search", ParameterManager.searchProducts(""), RequestTags.genericTag);
    }

    /**
     * The walkthrough: the search bar, then the cart button, then it hands on to the login choice
     * (LoginMainActivity), which hands on to the cart screen. Back stops it.
     */
    private void launchTutorial() {
        // The three steps fire 1, 4 and 7 seconds after launch, so each highlight stays for about
        // 3 seconds. Because the runnables are never removed, the isStopTutorial check inside each
        // one is the only way to stop them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppController.isStopTutorial)
                    tuotorialManager.buildTutorial(searchBar, getResources().getString(R.string.tutorial_search), getResources().getString(R.string.tutorial_search_text));
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppController.isStopTutorial) {
                    tuotorialManager.hideTutorial();
                    // The previous highlight is hidden before the next is built, so only one
                    // tutorial overlay shows at a time.
                    tuotorialManager.buildTutorial(openCart, getResources().getString(R.string.tutorial_cart), getResources().getString(R.string.tutorial_cart_text));
                }
            }
        }, 4000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppController.isStopTutorial) {
                    tuotorialManager.hideTutorial();
                    // The static flag must be set before starting LoginMainActivity so that screen
                    // continues the walkthrough.
                    LoginMainActivity.showTutorial = true;
                    Intent intent = new Intent(getApplicationContext(), LoginMainActivity.class);
                    intent.putExtra("cart_call", "no");
                    startActivity(intent);
                }
            }
        }, 7000);
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                // The tag is not checked here because this screen sends only the search request.
                try {
                    JSONArray products = new JSONObject(response).getJSONArray("products");
                    ArrayList<Product> suggestions = new ArrayList<>();
                    for (int i = 0; i < products.length(); i++) {
                        Product product = new Product();
                        // Only each product's name and thumb are kept, as the suggestion's title
                        // and thumbnail.
                        product.setTitle(products.getJSONObject(i).getString("name"));
                        product.setThumbNail(products.getJSONObject(i).getString("thumb"));
                        suggestions.add(product);
                    }
                    // If any item lacks name or thumb, the exception skips this call, so the
                    // adapter keeps its earlier suggestions.
                    customSuggestionsAdapter.setSuggestions(suggestions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                // On a network error the suggestions stay as they were; nothing is shown to the
                // user.
                error.printStackTrace();
            }
        };
    }
}
