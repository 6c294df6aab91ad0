/*
 * Tests the shopping flow from the server-backed cart through checkout. Each test starts after
 * Shop.start() with the screens' static flags reset and a session id in place. Shared helpers
 * build the common states: a cart with given products, a saved address, an open checkout screen, a
 * guest address and an order placed by a registered customer. Every round trip is awaited by
 * polling a visible result, such as a label's text, a view's visibility or the latest toast. The
 * expected prices follow from product 2 at BHD0.900, product 12 at BHD2.900 and a BHD1.000
 * delivery fee.
 */
package com.quavivo.yallatawfeer;

import static com.quavivo.yallatawfeer.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivo.yallatawfeer.activities.BenifitPayment;
import com.quavivo.yallatawfeer.activities.DeliveryActivity;
import com.quavivo.yallatawfeer.activities.LoginMainActivity;
import com.quavivo.yallatawfeer.activities.MyAddressActivity;
import com.quavivo.yallatawfeer.activities.OrderDetailActivity;
import com.quavivo.yallatawfeer.activities.PaymentMethodActivity;
import com.quavivo.yallatawfeer.activities.ReturnDetailsActivity;
import com.quavivo.yallatawfeer.adapters.DummyCartAdaptor;
import com.quavivo.yallatawfeer.fragment.CartFragment;
import com.quavivo.yallatawfeer.fragment.CredimaxFragment;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.models.CartItem;
import com.quavivo.yallatawfeer.models.CartProducts;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.CartHandler;
import com.quavivo.yallatawfeer.utils.SyncDownloader;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Tests of the cart, coupons and vouchers, checkout as guest and customer, card payment. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Before
    public void setUp() {
        Shop.start();
        // The screens' statics outlive a test; start each one as a fresh app would.
        DeliveryActivity.showTutorial = false;
        PaymentMethodActivity.showTutorial = false;
        PaymentMethodActivity.coupon = PaymentMethodActivity.couponDiscount = "";
        PaymentMethodActivity.voucher = PaymentMethodActivity.voucherDiscount = "";
        OrderDetailActivity.showTutorial = false;
        ReturnDetailsActivity.showTutorial = false;
        AppController.isStopTutorial = false;
        // Built for its side effects; the wait below holds every test until a session id has been
        // stored in the session.
        new SyncDownloader(RuntimeEnvironment.getApplication());
        Shop.waitFor(() -> new Session(RuntimeEnvironment.getApplication()).getSessionId() != null);
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The cart screen once the server's cart has arrived. */
    static DeliveryActivity openCart() {
        DeliveryActivity cart = Robolectric.setupActivity(DeliveryActivity.class);
        // txtTitle is a static view whose title gains the bracketed count only after the server's
        // cart has been shown.
        Shop.waitFor(() -> DeliveryActivity.txtTitle.getText().toString().contains("("));
        return cart;
    }

    /** Puts the products into the server's cart (as the product cards do) and waits for the lines. */
    static DeliveryActivity cartWith(int lines, String... productIds) {
        DeliveryActivity cart = openCart();
        CartHandler cartHandler = new CartHandler(cart);
        for (String productId : productIds) {
            // Each id is one add call, and the same id twice adds to one line, so lines can be
            // fewer than ids, as with product 15 below.
            cartHandler.addCart(productId, cart);
        }
        // The wait is on the line count, which callers pass separately for that reason.
        Shop.waitFor(() -> text(cart, R.id.txtCount).equals(String.valueOf(lines)));
        return cart;
    }

    /** The cart row of a product. */
    static View row(DeliveryActivity cart, String productId) {
        ListView list = cart.findViewById(R.id.list_cart);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by product id rather than by position.
            if (((CartProducts) list.getAdapter().getItem(i)).getProductId().equals(productId)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no cart row for product " + productId);
    }

    /** Saves an address for the logged-in customer through the address form. */
    static void addAddress() {
        MyAddressActivity form = Robolectric.buildActivity(MyAddressActivity.class,
                new Intent().putExtra("section", "other")).setup().get();
        ((EditText) form.findViewById(R.id.edtFirstName)).setText("Sara");
        ((EditText) form.findViewById(R.id.edtBuilding)).setText("Bldg 12");
        ((EditText) form.findViewById(R.id.edtRoad)).setText("Road 45");
        ((EditText) form.findViewById(R.id.edtBlock)).setText("317");
        ((EditText) form.findViewById(R.id.edtCity)).setText("Manama");
        form.findViewById(R.id.btnSaveAddress).performClick();
        Shop.waitFor(form::isFinishing);
    }

    /** The checkout screen once its order summary has arrived. */
    static PaymentMethodActivity openPayment(Intent intent) {
        PaymentMethodActivity payment = Robolectric.buildActivity(PaymentMethodActivity.class, intent).setup().get();
        // The total payable gains its currency prefix only once the order summary has arrived.
        Shop.waitFor(() -> text(payment, R.id.txtTotalPayable).startsWith("BHD"));
        return payment;
    }

    static void fillGuestAddress(Activity payment) {
        ((EditText) payment.findViewById(R.id.edtFirstName)).setText("Guest");
        ((EditText) payment.findViewById(R.id.edtBuilding)).setText("Bldg 7");
        ((EditText) payment.findViewById(R.id.edtRoad)).setText("Road 1");
        ((EditText) payment.findViewById(R.id.edtBlock)).setText("304");
        ((EditText) payment.findViewById(R.id.edtCity)).setText("Riffa");
    }

    static void placeOrder(Activity payment) {
        ShadowToast.reset();
        payment.findViewById(R.id.btnPlaceOrder).performClick();
        // Cleared first so the wait stops on the reply to this order, whether a confirmation or a
        // refusal.
        Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** A registered customer with an address and a cash-on-delivery order of the products. */
    static void customerOrders(String... productIds) {
        AccountTest.register();
        // Pops the MyAccountActivity intent left by registration, so the next pop is the checkout
        // screen.
        next();
        addAddress();
        DeliveryActivity cart = cartWith(productIds.length, productIds);
        // A logged-in customer goes from the cart straight to checkout, while for a guest the same
        // button opens the login choice.
        cart.findViewById(R.id.continue_shopping).performClick();
        PaymentMethodActivity payment = openPayment(next());
        // The saved address is fetched separately, so the order waits until it appears.
        Shop.waitFor(() -> text(payment, R.id.txtAddress).contains("Bldg 12"));
        placeOrder(payment);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your order #"));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void cartShowsServerTotalsChangesQuantityAndRemovesALine() {
        DeliveryActivity cart = cartWith(2, "12", "2");
        assertEquals("Shopping cart (2)", DeliveryActivity.txtTitle.getText().toString());
        // Items 2.900 + 0.900 = 3.800, and the 1.000 delivery fee brings the payable to 4.800.
        assertEquals("BHD3.800", text(cart, R.id.total_price));
        assertEquals("BHD1.000", text(cart, R.id.deliveryFee));
        assertEquals("BHD4.800", text(cart, R.id.total_amount_payable));

        row(cart, "12").findViewById(R.id.add_quantity).performClick();
        // A second unit of product 12 raises the items to 5.800 + 0.900 = 6.700.
        Shop.waitFor(() -> text(cart, R.id.total_price).equals("BHD6.700"));
        assertEquals("2", text(row(cart, "12"), R.id.total_quantity));

        row(cart, "2").findViewById(R.id.remove_item).performClick();
        Shop.waitFor(() -> text(cart, R.id.txtCount).equals("1"));
        assertEquals("BHD5.800", text(cart, R.id.total_amount_payable));
    }

    @Test
    public void quickQuantityClicksKeepTheLinePrice() {
        // Product 13 costs BHD1.125; + three times on a line shown before the server's answers.
        DeliveryActivity cart = cartWith(1, "13");
        View line = row(cart, "13");
        for (int quantity = 2; quantity <= 4; quantity++) {
            line.findViewById(R.id.add_quantity).performClick();
            String served = String.valueOf(quantity);
            Shop.waitFor(() -> text(row(cart, "13"), R.id.total_quantity).equals(served));
        }
        // The row view was taken before the clicks; four units at 1.125 must read 4.500 on it,
        // checked after the server has answered every click.
        assertEquals("BHD4.500", text(line, R.id.price));
    }

    @Test
    public void emptyCartAndQuantityPastTheMaximum() {
        DeliveryActivity cart = openCart();
        cart.findViewById(R.id.continue_shopping).performClick();
        // An empty cart is refused with a toast, and no screen is started.
        assertEquals(cart.getString(R.string.empty_cart), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // Product 15 has 2 in stock.
        cart = cartWith(1, "15", "15");
        DeliveryActivity full = cart;
        // Adding product 15 twice gives one line of quantity 2, its whole stock.
        Shop.waitFor(() -> text(row(full, "15"), R.id.total_quantity).equals("2"));
        row(cart, "15").findViewById(R.id.add_quantity).performClick();
        // The toast is read without waiting, so the stock limit is checked on the device.
        assertEquals(cart.getString(R.string.reached_maximum), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidAndValidCouponThenVoucher() {
        DeliveryActivity cart = cartWith(2, "12", "2");
        cart.findViewById(R.id.rltCoupon).performClick();
        EditText coupon = cart.findViewById(R.id.edtCoupon);
        coupon.setText("NOPE");
        ShadowToast.reset();
        cart.findViewById(R.id.btnCoupon).performClick();
        Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Coupon is either invalid, expired or reached its usage limit!", ShadowToast.getTextOfLatestToast());
        // A refused coupon leaves the discount row hidden.
        assertEquals(View.GONE, cart.findViewById(R.id.linCouponDiscount).getVisibility());

        coupon.setText("SAVE10");
        cart.findViewById(R.id.btnCoupon).performClick();
        Shop.waitFor(() -> cart.findViewById(R.id.linCouponDiscount).getVisibility() == View.VISIBLE);
        assertEquals("Coupon (SAVE10): ", text(cart, R.id.txtCouponName));
        // SAVE10 takes 10 percent of the items: 4.800 - 0.380 = 4.420.
        assertEquals("BHD4.420", text(cart, R.id.total_amount_payable));
        // The accepted code is kept in a static of the checkout screen, which is why setUp resets
        // it.
        assertEquals("SAVE10", PaymentMethodActivity.coupon);

        cart.findViewById(R.id.rltVoucher).performClick();
        ((EditText) cart.findViewById(R.id.edtVoucher)).setText("GIFT2");
        cart.findViewById(R.id.btnVoucher).performClick();
        Shop.waitFor(() -> cart.findViewById(R.id.linVoucherDiscount).getVisibility() == View.VISIBLE);
        // GIFT2 takes a further 2.000: 4.420 - 2.000 = 2.420.
        assertEquals("BHD2.420", text(cart, R.id.total_amount_payable));

        // A quantity changed after the coupon: the checkout summary carries the server's new coupon line.
        row(cart, "2").findViewById(R.id.add_quantity).performClick();
        // The items become 3.800 + 0.900 = 4.700, so the coupon line is 0.470.
        Shop.waitFor(() -> text(cart, R.id.discount_value_coupon).equals("-BHD0.470"));
        // The voucher stays off the reloaded payable.
        assertEquals("BHD3.230", text(cart, R.id.total_amount_payable));
        PaymentMethodActivity payment = openPayment(new Intent());
        assertEquals("Coupon (SAVE10): -BHD0.470", text(payment, R.id.txtCoupon));
        assertEquals("GIFT2: -BHD2.000", text(payment, R.id.txtVoucher));
        // 4.700 + 1.000 - 0.470 - 2.000 = 3.230 is the payable both screens must show.
        assertEquals(text(cart, R.id.total_amount_payable), text(payment, R.id.txtTotalPayable));
    }

    @Test
    public void aSecondCouponReplacesTheFirstOnScreen() {
        DeliveryActivity cart = cartWith(2, "12", "2");
        cart.findViewById(R.id.rltCoupon).performClick();
        EditText coupon = cart.findViewById(R.id.edtCoupon);
        coupon.setText("SAVE10");
        cart.findViewById(R.id.btnCoupon).performClick();
        Shop.waitFor(() -> text(cart, R.id.total_amount_payable).equals("BHD4.420"));

        coupon.setText("FREESHIP");
        cart.findViewById(R.id.btnCoupon).performClick();
        // FREESHIP replaces SAVE10 rather than stacking: 4.800 - 1.000 = 3.800, where keeping both
        // would give 3.420.
        Shop.waitFor(() -> text(cart, R.id.total_amount_payable).equals("BHD3.800"));
        assertEquals("Coupon FREESHIP applied", ShadowToast.getTextOfLatestToast());
        assertEquals("Coupon (FREESHIP): ", text(cart, R.id.txtCouponName));
        assertEquals("FREESHIP", PaymentMethodActivity.coupon);
    }

    @Test
    public void guestChecksOutCashOnDeliveryAndTheCartEmpties() {
        DeliveryActivity cart = cartWith(1, "3");
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The summary lists this local row, and the count check after the order shows that the
        // order cleared it.
        db.addCart(new CartItem(3, "Oranges", "0.750", "1", "", "", ""), DatabaseHandler.TABLE_CART);

        cart.findViewById(R.id.continue_shopping).performClick();
        Intent login = next();
        // A guest is sent to the login choice with cart_call "yes", which makes its guest button
        // open checkout.
        assertEquals("yes", login.getStringExtra("cart_call"));
        LoginMainActivity loginMain = Robolectric.buildActivity(LoginMainActivity.class, login).setup().get();
        loginMain.findViewById(R.id.btnContinueAsGuest).performClick();
        PaymentMethodActivity payment = openPayment(next());

        ListView summary = payment.findViewById(R.id.listSummery);
        View line = summary.getAdapter().getView(0, null, summary);
        assertEquals("Oranges", text(line, R.id.productTitle));
        assertEquals("BHD0.750", text(line, R.id.unitPrice));
        // 0.750 for the oranges plus the 1.000 delivery fee.
        assertEquals("BHD1.750", text(payment, R.id.txtTotalPayable));
        // A guest gets the address form instead of a saved address.
        assertEquals(View.GONE, payment.findViewById(R.id.linAddress).getVisibility());

        placeOrder(payment);
        // Without an address the order is refused with a toast, and the screen stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please fill in"));
        fillGuestAddress(payment);
        placeOrder(payment);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your order #"));
        assertTrue(payment.isFinishing());
        assertEquals(0, db.getCartsCount(DatabaseHandler.TABLE_CART));
        assertEquals("0", text(openCart(), R.id.txtCount));
    }

    @Test
    public void backOnTheCartAfterAnOrderTheCouponAndVoucherAreGone() {
        ActivityController<DeliveryActivity> controller = Robolectric.buildActivity(DeliveryActivity.class).setup();
        DeliveryActivity cart = controller.get();
        new CartHandler(cart).addCart("2", cart);
        Shop.waitFor(() -> text(cart, R.id.txtCount).equals("1"));
        ((EditText) cart.findViewById(R.id.edtCoupon)).setText("FREESHIP");
        cart.findViewById(R.id.btnCoupon).performClick();
        Shop.waitFor(() -> cart.findViewById(R.id.linCouponDiscount).getVisibility() == View.VISIBLE);
        ((EditText) cart.findViewById(R.id.edtVoucher)).setText("GIFT5");
        cart.findViewById(R.id.btnVoucher).performClick();
        Shop.waitFor(() -> cart.findViewById(R.id.linVoucherDiscount).getVisibility() == View.VISIBLE);

        // Stopping the cart stands for leaving it for checkout; after the order, restarting it
        // must reload the emptied cart.
        controller.pause().stop();
        PaymentMethodActivity payment = openPayment(new Intent());
        fillGuestAddress(payment);
        placeOrder(payment);
        controller.restart().start().resume();
        Shop.waitFor(() -> text(cart, R.id.txtCount).equals("0"));
        // After the order the cart is empty and both discounts are dropped, so nothing is payable.
        assertEquals("BHD0.000", text(cart, R.id.total_amount_payable));
        assertEquals(View.GONE, cart.findViewById(R.id.linCouponDiscount).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.linVoucherDiscount).getVisibility());
    }

    @Test
    public void cartFragmentTakesAVoucherAgainAfterCheckoutAndBack() {
        cartWith(2, "12", "2");
        PaymentMethodActivity host = openPayment(new Intent());
        CartFragment cart = new CartFragment();
        // The cart fragment is placed into the checkout screen, and idling the looper commits the
        // transaction.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, cart).commit();
        shadowOf(Looper.getMainLooper()).idle();
        Shop.waitFor(() -> cart.txtCount.getText().toString().equals("2"));
        ((EditText) cart.getView().findViewById(R.id.edtVoucher)).setText("GIFT2");
        cart.getView().findViewById(R.id.btnVoucher).performClick();
        Shop.waitFor(() -> cart.getView().findViewById(R.id.linVoucherDiscount).getVisibility() == View.VISIBLE);
        cart.getView().findViewById(R.id.continue_shopping).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Continuing replaces the fragment; popping the back stack returns to it with a new view.
        host.getSupportFragmentManager().popBackStack();
        // The view is built again: its labels are empty and the payable comes again from the server.
        Shop.waitFor(() -> cart.getView() != null && text(cart.getView(), R.id.total_amount_payable).equals("BHD5.80"));
        ((EditText) cart.getView().findViewById(R.id.edtVoucher)).setText("GIFT2");
        cart.getView().findViewById(R.id.btnVoucher).performClick();
        Shop.waitFor(() -> cart.getView().findViewById(R.id.linVoucherDiscount).getVisibility() == View.VISIBLE);
        // The voucher is accepted again on the rebuilt view: 5.80 - 2.00 = 3.80.
        assertEquals("BHD3.80", text(cart.getView(), R.id.total_amount_payable));
    }

    @Test
    public void orderLeftBeforeItsReplyStillEmptiesTheLocalCart() {
        AccountTest.register();
        next();
        addAddress();
        cartWith(1, "2");
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // A local cart row that the order must clear even though its screen is gone.
        db.addCart(new CartItem(2, "Red Apples", "0.900", "1", "", "", ""), DatabaseHandler.TABLE_CART);
        ActivityController<PaymentMethodActivity> payment = Robolectric.buildActivity(PaymentMethodActivity.class, new Intent()).setup();
        Shop.waitFor(() -> text(payment.get(), R.id.txtAddress).contains("Bldg 12"));
        AtomicBoolean replied = Shop.replyTo("api-order-add");
        payment.get().findViewById(R.id.btnPlaceOrder).performClick();
        // The screen is destroyed before the order's reply arrives.
        payment.pause().stop().destroy();
        Shop.waitFor(replied::get);
        assertEquals(0, db.getCartsCount(DatabaseHandler.TABLE_CART));
    }

    @Test
    public void cardPaymentsOpenTheGatewayAndStayUnpaid() {
        cartWith(1, "2");
        PaymentMethodActivity payment = openPayment(new Intent());
        fillGuestAddress(payment);
        // With Benefit selected, the order opens BenifitPayment, whose web page is loaded as data.
        payment.findViewById(R.id.radioBenefit).performClick();
        placeOrder(payment);
        Intent benefit = next();
        assertEquals(BenifitPayment.class.getName(), benefit.getComponent().getClassName());
        BenifitPayment page = Robolectric.buildActivity(BenifitPayment.class, benefit).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        // The page reports the order as unpaid, since no payment was made.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("unpaid"));

        // A new cart is needed because the first order emptied it.
        cartWith(1, "2");
        PaymentMethodActivity credimax = openPayment(new Intent());
        fillGuestAddress(credimax);
        credimax.findViewById(R.id.radioCredimax).performClick();
        placeOrder(credimax);
        shadowOf(Looper.getMainLooper()).idle();
        // Credimax shows its fragment in the checkout container instead of starting a screen;
        // idling commits it.
        assertTrue(credimax.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof CredimaxFragment);
        String url = shadowOf((WebView) credimax.findViewById(R.id.webView)).getLastLoadedUrl();
        // The gateway address carries the new order's id.
        assertTrue(url.startsWith("https://shop.example/api-payment-gateway?order_id="));
    }

    @Test
    public void paymentLeftBeforeItsAddressArrivesAndItsWalkthroughEnds() {
        new Session(RuntimeEnvironment.getApplication()).createLoginSession("Sara Ali", "sara@example.com", "1");
        PaymentMethodActivity.showTutorial = true;
        AtomicBoolean replied = Shop.replyTo("api-user-getAddress");
        // The screen is destroyed without ever resuming, while its address request is still
        // pending.
        Robolectric.buildActivity(PaymentMethodActivity.class, new Intent()).create().start().stop().destroy();
        Shop.waitFor(replied::get);
        // No assertions: the test passes when the late reply and the walkthrough's timed steps run
        // against the destroyed screen without throwing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    @Test
    public void cartWalkthroughHandsOnToThePaymentWalkthrough() {
        DeliveryActivity.showTutorial = true;
        DeliveryActivity cart = Robolectric.setupActivity(DeliveryActivity.class);
        ListView list = cart.findViewById(R.id.list_cart);
        // During the walkthrough the cart list shows a DummyCartAdaptor instead of the server's
        // cart.
        Shop.waitFor(() -> list.getAdapter() instanceof DummyCartAdaptor);
        // Fifteen seconds of main-looper time run the cart walkthrough to its end, where it opens
        // checkout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Intent intent = next();
        assertEquals(PaymentMethodActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(PaymentMethodActivity.showTutorial);
        assertFalse(DeliveryActivity.showTutorial);

        Robolectric.buildActivity(PaymentMethodActivity.class, intent).setup();
        // Eight seconds let the checkout walkthrough finish and clear its flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(PaymentMethodActivity.showTutorial);
    }
}
