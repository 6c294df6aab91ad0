/*
 * One product's screen: the shopping toolbar, the free-delivery bar and the cart drawer around
 * ProductDetailsFragment, which it puts in contentContainer with its intent's extras as arguments.
 * Started by the product tiles and cards; a card of a category section waits for its result
 * (request code 1) with the card's position.
 */
package com.quavivo.yallatawfeer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.fragment.ProductDetailsFragment;
import com.quavivo.yallatawfeer.helper.CartPanel;

public class ProductDetailActivity extends AppCompatActivity {

    /**
     * The tiles and the cart drawer update these views of the screen created last.
     */
    public static TextView txtCartCounter, txtSubTotal, awayFreeShipping;

    private CartPanel cartPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_activity);

        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.product_details);
        txtCartCounter = (TextView) findViewById(R.id.txtCartCounter);
        txtSubTotal = (TextView) findViewById(R.id.txtSubTotal);
        awayFreeShipping = (TextView) findViewById(R.id.awayFreeShipping);
        cartPanel = new CartPanel(this, findViewById(R.id.drawerLayout));

        // However the screen is left, the caller gets back the position of the card it opened.
        setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", -1)));

        if (savedInstanceState == null) {
            ProductDetailsFragment productDetailsFragment = new ProductDetailsFragment();
            productDetailsFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, productDetailsFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cartPanel.loadCart();
    }

    public void openCart() {
        cartPanel.open();
    }
}
