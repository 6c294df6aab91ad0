/*
 * Exercises the address screens as a freshly registered customer: the form adds and edits
 * addresses, and the list selects and deletes them. Each list check opens a new
 * AddressListActivity and waits until its reply is shown, because the list is filled
 * asynchronously. Form saves wait for a toast, since both success and a refusal end in one. The
 * last test destroys the form before the reply to show that the address is stored regardless.
 */
package com.quavivo.yallatawfeer;

import static com.quavivo.yallatawfeer.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivo.yallatawfeer.activities.AddressListActivity;
import com.quavivo.yallatawfeer.activities.MyAddressActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Tests of the address list (list, select, delete) and the address form (add, edit). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() throws Exception {
        Shop.start();
        AccountTest.register();
        // Registration leaves the MyAccountActivity intent queued; it is popped so each test's
        // nextIntent sees only its own starts.
        nextIntent();
    }

    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static MyAddressActivity save(Intent form, String building, String road) {
        MyAddressActivity activity = fill(Robolectric.buildActivity(MyAddressActivity.class, form).setup().get(), building, road);
        ShadowToast.reset();
        activity.findViewById(R.id.btnSaveAddress).performClick();
        // Success and a refused address both end in a toast, so waiting for any toast covers both.
        Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    private static MyAddressActivity fill(MyAddressActivity activity, String building, String road) {
        ((EditText) activity.findViewById(R.id.edtFirstName)).setText("Sara");
        ((EditText) activity.findViewById(R.id.edtBuilding)).setText(building);
        ((EditText) activity.findViewById(R.id.edtRoad)).setText(road);
        ((EditText) activity.findViewById(R.id.edtBlock)).setText("317");
        ((EditText) activity.findViewById(R.id.edtCity)).setText("Manama");
        return activity;
    }

    private static ListView openList() {
        AddressListActivity activity = Robolectric.setupActivity(AddressListActivity.class);
        ListView list = activity.findViewById(R.id.addressList);
        // An empty list gets no adapter, only the visible noAddressFound view, so either outcome
        // ends the wait.
        Shop.waitFor(() -> list.getAdapter() != null
                || activity.findViewById(R.id.noAddressFound).getVisibility() == View.VISIBLE);
        return list;
    }

    private static View row(ListView list, int position) {
        // A row is built fresh from the adapter each time, so clicks act on a view bound to that
        // position.
        return list.getAdapter().getView(position, null, list);
    }


    @Test
    public void addEditSelectAndDeleteAddresses() {
        ListView empty = openList();
        // With no addresses the list itself is hidden.
        assertEquals(View.GONE, empty.getVisibility());
        AddressListActivity host = (AddressListActivity) empty.getContext();
        host.findViewById(R.id.rltAddAddress).performClick();
        Intent add = nextIntent();
        assertEquals("other", add.getStringExtra("section"));
        assertTrue(save(add, "Bldg 12", "Road 45").isFinishing());
        // The second address reuses the extras of the first add intent.
        assertTrue(save(new Intent(add), "Bldg 20", "Road 9").isFinishing());

        ListView list = openList();
        assertEquals(2, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.edit).performClick();
        Intent edit = nextIntent();
        assertEquals("edit", edit.getStringExtra("section"));
        MyAddressActivity form = Robolectric.buildActivity(MyAddressActivity.class, edit).setup().get();
        EditText road = form.findViewById(R.id.edtRoad);
        // The edit form fills its fields from the server, so the road is changed only after that
        // data has arrived.
        Shop.waitFor(() -> road.getText().length() > 0);
        road.setText("Road 77");
        form.findViewById(R.id.btnSaveAddress).performClick();
        Shop.waitFor(form::isFinishing);

        list = openList();
        ListAdapter adapter = list.getAdapter();
        // The edited address stays at position 0 after the reload.
        assertEquals("Road 77", text(row(list, 0), R.id.addressLine3));
        row(list, 1).findViewById(R.id.selectedAddress).performClick();
        ((AddressListActivity) list.getContext()).findViewById(R.id.btnAddress).performClick();
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("addressValue",
                Context.MODE_PRIVATE).getInt("selectedAddress", -1));

        ShadowToast.reset();
        row(list, 0).findViewById(R.id.rltRemove).performClick();
        Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(list.getContext().getString(R.string.successfully_removed), ShadowToast.getTextOfLatestToast());
        // The adapter taken before the removal is the one that shrinks, so the row is removed in
        // place without reopening the screen.
        assertEquals(1, adapter.getCount());
        // The address left is the second one saved.
        assertEquals("Bldg 20", text(row(openList(), 0), R.id.addressLine1));
    }

    @Test
    public void emptyAddressFormShowsTheServerReason() {
        MyAddressActivity activity = save(new Intent().putExtra("section", "other"), "", "Road 45");
        // The text is the server's refusal, not a check made by the form.
        assertEquals("Please fill in the building", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void addressFormLeftBeforeTheReplyStillSaves() {
        ActivityController<MyAddressActivity> form = Robolectric.buildActivity(MyAddressActivity.class,
                new Intent().putExtra("section", "other")).setup();
        AtomicBoolean replied = Shop.replyTo("api-user-addAddress");
        fill(form.get(), "Bldg 12", "Road 45").findViewById(R.id.btnSaveAddress).performClick();
        // The form is destroyed before the reply, yet the reopened list below must still show the
        // address.
        form.pause().stop().destroy();
        Shop.waitFor(replied::get);
        assertEquals(1, openList().getAdapter().getCount());
    }
}
