/*
 * The wish list stored on this device (the "wish_list" rows the product screens write): each row
 * can be deleted or moved to the cart (WishListAdapter), and txtTotalWishList counts the rows.
 * Opened from the account menu; the toolbar's cart opens the cart drawer.
 */
package com.quavivo.yallatawfeer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivo.yallatawfeer.DatabaseHandler;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.WishListAdapter;
import com.quavivo.yallatawfeer.helper.CartPanel;
import com.quavivo.yallatawfeer.models.CartItem;

import java.util.ArrayList;

public class WishListActivity extends AppCompatActivity {

    /**
     * The wish-list rows and the cart drawer update these views of the screen created last.
     */
    public static TextView txtTotalWishList, txtCartCounter, txtSubTotal, awayFreeShipping;
    public static View openCart;

    private CartPanel cartPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wish_list_activity);

        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.wish_list);
        txtCartCounter = (TextView) findViewById(R.id.txtCartCounter);
        txtSubTotal = (TextView) findViewById(R.id.txtSubTotal);
        awayFreeShipping = (TextView) findViewById(R.id.awayFreeShipping);
        openCart = findViewById(R.id.openCart);
        txtTotalWishList = (TextView) findViewById(R.id.txtTotalWishList);
        cartPanel = new CartPanel(this, findViewById(R.id.drawerLayout));

        ArrayList<CartItem> wishItems = new DatabaseHandler(getApplicationContext()).getAllCart("wish_list", false);
        txtTotalWishList.setText(String.valueOf(wishItems.size()));
        ((ListView) findViewById(R.id.listWish)).setAdapter(new WishListAdapter(getApplicationContext(), this, wishItems));
    }

    @Override
    protected void onResume() {
        super.onResume();
        cartPanel.loadCart();
    }

    public void openDrawer() {
        cartPanel.open();
    }
}
