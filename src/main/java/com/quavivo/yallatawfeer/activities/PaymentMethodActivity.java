/*
 * The checkout screen of the activity flow. The screen itself is PlaceOrderFragment, put into
 * contentContainer with this activity's extras as its arguments. The static fields kept here carry
 * the cart screen's coupon, voucher and walkthrough state and the address adapter's changes.
 */
package com.quavivo.yallatawfeer.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.fragment.PlaceOrderFragment;
import com.quavivo.yallatawfeer.utils.AppController;

public class PaymentMethodActivity extends AppCompatActivity {

    /**
     * Set by the cart's walkthrough before it opens this screen; PlaceOrderFragment clears it when
     * its own walkthrough ends.
     */
    public static boolean showTutorial;
    /**
     * Set when the delivery address may have changed elsewhere (address list, address edit);
     * PlaceOrderFragment reloads the address on resume and clears it.
     */
    public static boolean updateAddress;
    /**
     * Coupon and gift voucher applied on the cart screen: code and amount taken off.
     */
    public static String coupon, couponDiscount, voucher, voucherDiscount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        if (savedInstanceState == null) {
            PlaceOrderFragment fragment = new PlaceOrderFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showTutorial = false;
        AppController.isStopTutorial = true;
    }
}
