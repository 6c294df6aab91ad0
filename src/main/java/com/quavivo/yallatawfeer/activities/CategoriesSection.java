package com.quavivo.yallatawfeer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.fragment.CatSectionFragment;
import com.quavivo.yallatawfeer.helper.CartPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * One category as sections of product cards. The screen is CatSectionFragment, hosted in
 * contentContainer with this activity's extras (catId, catName) as its arguments; the
 * statics are the fragment's views that the product cards and the cart rows update.
 */
public class CategoriesSection extends AppCompatActivity {

    public static TextView txtCartCounter, txtSubTotal, awayFreeShipping;
    public static View openCart;
    /**
     * The ids of the categories opened on this screen, the shown one last.
     */
    public static List<String> catList = new ArrayList<>();

    private CatSectionFragment catSectionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        catSectionFragment = new CatSectionFragment();
        catSectionFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, catSectionFragment).commitNow();
    }

    /**
     * Opens the cart drawer; the product cards call it after adding while it is open.
     */
    public void openDrawer() {
        CartPanel.of(this).open();
    }

    public void fetchCategories(String categoryId) {
        catSectionFragment.fetchCategories(categoryId);
    }

    /**
     * A product card's detail screen (request code 1) may have changed the cart or the wish list:
     * the cards show them again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1)
            catSectionFragment.refreshCards();
    }
}
