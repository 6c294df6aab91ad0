/*
 * Drives the order history, order detail, return request, return list and return detail screens
 * under Robolectric, starting from the state that CheckoutTest's setup prepares. Each step builds
 * a screen, waits with Shop.waitFor until its list adapter, toast or text appears, and clicks a
 * row. The click only records an intent, which CheckoutTest.next hands back and open() builds into
 * the next screen. The walkthrough checks rest on the static showTutorial flags of
 * OrderDetailActivity and ReturnDetailsActivity. A test sets or checks these before it opens the
 * screen that reads them.
 */
package com.quavivo.yallatawfeer;

import static com.quavivo.yallatawfeer.CheckoutTest.next;
import static com.quavivo.yallatawfeer.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavivo.yallatawfeer.activities.DeliveryActivity;
import com.quavivo.yallatawfeer.activities.OrderDetailActivity;
import com.quavivo.yallatawfeer.activities.OrderHistoryActivity;
import com.quavivo.yallatawfeer.activities.PaymentMethodActivity;
import com.quavivo.yallatawfeer.activities.ReturnDetailsActivity;
import com.quavivo.yallatawfeer.activities.ReturnListActivity;
import com.quavivo.yallatawfeer.activities.ReturnPurchaseActivity;
import com.quavivo.yallatawfeer.adapters.DummyDetailAdaptor;
import com.quavivo.yallatawfeer.helper.Session;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tests of order history, order details, return requests, the return list and details, walkthroughs. */
@RunWith(RobolectricTestRunner.class)
public class OrdersReturnsTest {

    @Before
    public void setUp() {
        // Runs CheckoutTest's @Before on a throwaway instance, so the same preparation applies
        // here; the instance is not kept.
        new CheckoutTest().setUp();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the recorded intent names the expected class before building it, so a click
        // that started another screen fails here instead of building the wrong activity from a
        // foreign intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views and first
        // requests exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A list once its adapter is set. */
    private static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        // The adapter can be attached after setup(), so getAdapter() may still be null here;
        // waitFor runs the main looper until it is set, or fails after 10 s.
        Shop.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a fresh row with no convertView, so the row exists even when the
        // ListView has laid out no children; clicks on it run the adapter's listeners, though the
        // view is not added to the list.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void newCustomerSeesNoOrders() {
        // A freshly registered account has no orders, so the list gets an adapter while the
        // noOrders view turns visible.
        AccountTest.register();
        // launchTuotorial "no" keeps the walkthrough off, so real orders load instead of sample
        // rows.
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class,
                new Intent().putExtra("launchTuotorial", "no")).setup().get();
        list(history, R.id.list_orders);
        assertEquals(View.VISIBLE, history.findViewById(R.id.noOrders).getVisibility());
    }

    @Test
    public void orderHistoryDetailsReturnRequestAndReturnDetails() {
        // Places an order for product "6", the row that is later checked as Fresh Milk 1L.
        CheckoutTest.customerOrders("6");
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class,
                new Intent().putExtra("launchTuotorial", "no")).setup().get();
        View order = row(list(history, R.id.list_orders), 0);
        // A new order is still waiting for approval, so its status line begins with the approval
        // text.
        assertTrue(text(order, R.id.statusPending).startsWith(history.getString(R.string.approval_status_text)));
        assertEquals("Fresh Milk 1L", text(order, R.id.title));

        order.findViewById(R.id.linMain).performClick();
        // The linMain click recorded the start of the detail screen; next() returns that intent.
        OrderDetailActivity detail = open(OrderDetailActivity.class, next());
        ListView products = list(detail, R.id.listProducts);
        assertEquals("Cash On Delivery", text(detail, R.id.paymentMethod));
        assertTrue(text(detail, R.id.shippingAddress).startsWith("Sara"));
        assertTrue(text(detail, R.id.statusPending).startsWith(detail.getString(R.string.approval_status_text)));

        row(products, 0).findViewById(R.id.imgReturn).performClick();
        ReturnPurchaseActivity request = open(ReturnPurchaseActivity.class, next());
        Spinner reasons = request.findViewById(R.id.spinnerReason);
        Shop.waitFor(() -> reasons.getAdapter() != null);
        EditText quantity = request.findViewById(R.id.edtQuantity);
        // 9 is more than the single unit ordered, so submitting must be refused with a toast and
        // the screen must stay open.
        quantity.setText("9");
        // Clears earlier toasts, so the wait below can only end on the toast this submit raises.
        ShadowToast.reset();
        request.findViewById(R.id.btnSubmitReturn).performClick();
        Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You can return at most 1 of this product", ShadowToast.getTextOfLatestToast());
        assertFalse(request.isFinishing());
        // 1 is within the ordered quantity, so the request goes out and the screen finishes once
        // it is handled.
        quantity.setText("1");
        request.findViewById(R.id.btnSubmitReturn).performClick();
        Shop.waitFor(request::isFinishing);

        // A walkthrough left unfinished must not blank the real details.
        ReturnDetailsActivity.showTutorial = true;
        // The finished return request started the return list; next() yields it.
        ReturnListActivity returns = open(ReturnListActivity.class, next());
        View line = row(list(returns, R.id.listReturns), 0);
        assertEquals("Fresh Milk 1L", text(line, R.id.title));
        line.findViewById(R.id.linMain).performClick();
        ReturnDetailsActivity details = open(ReturnDetailsActivity.class, next());
        // The details arrive after setup, so the test waits for the fetched name rather than
        // asserting at once; with showTutorial set above, this also shows that the walkthrough did
        // not replace them.
        Shop.waitFor(() -> text(details, R.id.productName).equals("Fresh Milk 1L"));
        // The spinner was left at its default choice, and that choice must come back as the stored
        // reason.
        assertEquals(reasons.getSelectedItem().toString(), text(details, R.id.returnReason));
        assertEquals("No", text(details, R.id.openedStatus));
    }

    @Test
    public void recycledHistoryRowShowsOnlyItsOwnOrderSteps() {
        // Ali's stored order is ten days old and complete; a new order has only reached pending.
        new Session(RuntimeEnvironment.getApplication()).createLoginSession("Ali Hasan", "ali@example.com", "1");
        // Puts one unit of product "6" in the cart of the session created above; continue_shopping
        // then starts the payment screen.
        DeliveryActivity cart = CheckoutTest.cartWith(1, "6");
        cart.findViewById(R.id.continue_shopping).performClick();
        PaymentMethodActivity payment = CheckoutTest.openPayment(next());
        // The payment screen fills the address from a reply, so the order is placed only once the
        // address shows.
        Shop.waitFor(() -> text(payment, R.id.txtAddress).contains("Bldg 12"));
        CheckoutTest.placeOrder(payment);
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class,
                new Intent().putExtra("launchTuotorial", "no")).setup().get();
        ListView orders = list(history, R.id.list_orders);
        // Two rows: the order already stored for this account and the one just placed.
        assertEquals(2, orders.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Binds row i into the view first made for the other row (1 - i), as a scroll reuses a
            // convertView: i = 0 gets row 1's view, and i = 1 gets row 0's.
            View recycled = orders.getAdapter().getView(i, row(orders, 1 - i), orders);
            // The reused view must show the same completion text as a fresh bind of that row, so
            // no step of the other order survives the reuse.
            assertEquals(text(row(orders, i), R.id.statusComplete), text(recycled, R.id.statusComplete));
        }
    }

    /** The screens of the type started since the last look. */
    private static List<Intent> started(Class<? extends Activity> type) {
        List<Intent> intents = new ArrayList<>();
        // Drains every intent that next() still holds and keeps only those for the type. The
        // others are consumed too, so one call per check is all a test gets.
        for (Intent intent = next(); intent != null; intent = next()) {
            if (intent.getComponent().getClassName().equals(type.getName())) intents.add(intent);
        }
        return intents;
    }

    @Test
    public void walkthroughsShowSampleRowsAndStepOn() {
        // Each walkthrough opens its details once, also when its sample row is bound again (as on
        // a scroll).
        ListView orders = list(Robolectric.buildActivity(OrderHistoryActivity.class,
                new Intent().putExtra("launchTuotorial", "yes")).setup().get(), R.id.list_orders);
        // Binds sample row 0 again into its current child, as a scroll would; the single detail
        // intent asserted below shows that this second bind did not schedule another start.
        orders.getAdapter().getView(0, orders.getChildAt(0), orders);
        // Lets 6 s of delayed main-looper work run, which covers the walkthrough's timed steps up
        // to starting the detail screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The list walkthrough sets this static flag before it hands on, so the detail screen
        // opens in walkthrough mode.
        assertTrue(OrderDetailActivity.showTutorial);
        List<Intent> details = started(OrderDetailActivity.class);
        assertEquals(1, details.size());
        OrderDetailActivity detail = open(OrderDetailActivity.class, details.get(0));
        // In walkthrough mode the detail screen lists sample rows from DummyDetailAdaptor instead
        // of server data.
        assertTrue(((ListView) detail.findViewById(R.id.listProducts)).getAdapter() instanceof DummyDetailAdaptor);

        ListView returns = list(Robolectric.buildActivity(ReturnListActivity.class,
                new Intent().putExtra("launchTuotorial", "yes")).setup().get(), R.id.listReturns);
        // Rebinds the first sample return row in place, so two binds must still lead to one
        // details start.
        returns.getAdapter().getView(0, returns.getChildAt(0), returns);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        List<Intent> returnDetails = started(ReturnDetailsActivity.class);
        assertEquals(1, returnDetails.size());
        // The return-list walkthrough turned on the details screen's static flag before starting
        // it.
        assertTrue(ReturnDetailsActivity.showTutorial);
        open(ReturnDetailsActivity.class, returnDetails.get(0));
        // 7 more seconds let the details walkthrough run to its end, and the end clears the static
        // flag, so later tests start with it off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(ReturnDetailsActivity.showTutorial);
    }
}
