/*
 * Shows a grid of categories chosen by the "section" extra: the cached home or popular category
 * lists, or the direct children of the category given by "catId". The "catName" extra becomes the
 * toolbar title, with two keys swapped for localized strings. If the resulting list is empty, the
 * activity opens ShoppingDetailsActivity with the same id and title and closes, so a category
 * without children leads straight to its details. Otherwise the list feeds a GridAdapter wrapped
 * in a swing-in animation adapter.
 */
package com.quavivo.yallatawfeer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.GridAdapter;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.models.Category;
import com.quavivo.yallatawfeer.models.HomeCategories;
import com.quavivo.yallatawfeer.utils.AppUtils;
import com.quavivo.yallatawfeer.utils.Singleton;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;

public class CategoriesActivity extends AppCompatActivity {

    private GridView gridView;
    private String catName;
    private LinearLayout linCatOuter;
    private int categoryId;
    /**
     * Starts empty. The children lookup appends to it, while the home and popular sections replace
     * it with the list held by Singleton.
     */
    private ArrayList<HomeCategories> gridCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_department_activity);

        Intent intentHome = getIntent();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        HandleToolbar handleToolbar = new HandleToolbar();
        // Only the two literal keys are swapped for localized titles; any other value is shown as
        // given.
        catName = intentHome.getExtras().getString("catName");
        if (catName != null && catName.equals("categories")) {
            catName = getResources().getString(R.string.category);
        } else if (catName != null && catName.equals("popular_categories")) {
            catName = getResources().getString(R.string.pop_category);
        }
        handleToolbar.manageToolbar(this.getApplicationContext(), toolbar, catName, this);
        if (intentHome != null) {
            String section = intentHome.getExtras().getString("section");
            categoryId = intentHome.getExtras().getInt("catId");
            if (section != null && section.equals("categories")) {     // fill main categories
                gridCategories = Singleton.getInstance().getHomeCategories();
            } else if (section != null && section.equals("popular_categories")) { // fill popular categories
                gridCategories = Singleton.getInstance().getHomePopularCategories();
            } else if (section != null && section.equals("catSubItems")) { // fill subcategories of the selected category
                fetchSubCategories(categoryId);
            } else if (section != null && section.equals("popCatItems")) {
                fetchSubCategories(categoryId);
            }
        }
        gridView = (GridView) findViewById(R.id.gridView);
        linCatOuter = (LinearLayout) findViewById(R.id.linCatOuter);
        // An empty grid sends the user to the details screen for this id instead, for example
        // catSubItems for a category that no other category names as its parent. finish() does not
        // return, so the adapter setup below still runs before the activity closes.
        if (gridCategories.size() == 0) {
            Intent intent = new Intent(this.getApplicationContext(), ShoppingDetailsActivity.class);
            intent.putExtra("source", "other");
            intent.putExtra("id", categoryId);
            intent.putExtra("catName", catName);
            startActivity(intent);
            finish();
        }

        // The swing-in wrapper receives the grid before it becomes the grid's adapter, so it can
        // animate items as they appear.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new GridAdapter(getApplicationContext(), this, gridCategories, false));
        swingBottomInAnimationAdapter.setAbsListView(gridView);
        gridView.setAdapter(swingBottomInAnimationAdapter);
    }

    /**
     * Scans the full cached category list in order and appends each direct child of catId to
     * gridCategories as a HomeCategories. A parent id of 0 never matches, so catId 0 yields
     * nothing. Example: with parent ids 5, 0 and 7 and catId 5, only the first category is added.
     */
    private void fetchSubCategories(int catId) {
        ArrayList<Category> catList = Singleton.getInstance().getAllCatList();
        ArrayList<Category> subCatList = new ArrayList<>();
        for (int i = 0; i < catList.size(); i++) {  // loop through categories
            int parentId = AppUtils.getInteger(catList.get(i).getParentId());
            if (parentId != 0 && parentId == catId) {
                subCatList.add(catList.get(i));
            }
        }
        for (int i = 0; i < subCatList.size(); i++) {
            HomeCategories homeCategories = new HomeCategories();
            // Category ids are held as strings here; a non-numeric id makes Integer.parseInt throw
            // NumberFormatException.
            homeCategories.setId(Integer.parseInt(subCatList.get(i).getId()));
            homeCategories.setTitle(subCatList.get(i).getName());
            homeCategories.setImage(subCatList.get(i).getImage());
            gridCategories.add(homeCategories);
        }
    }
}
