/*
 * Drives the app's entry screen and the screens near it under Robolectric, checking which activity
 * each tap starts, with which extras, and what toasts, dialogs, notifications and server records
 * follow. Before each test, setUp calls Shop.start and resets the static tutorial and language
 * flags on AppController. Most tests build the entry screen through entry(), which sets the
 * tutorial flag and advances the main looper before any tap. Taps are read back through next(),
 * which takes the started intents in order, so each click is paired with the intent it produced.
 * pick() taps bottom-sheet items by menu id, and idle() runs delayed main-looper work in simulated
 * time.
 */
package com.quavivo.yallatawfeer;

import static com.quavivo.yallatawfeer.Shop.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivo.yallatawfeer.Login.NewRegisterActivity;
import com.quavivo.yallatawfeer.activities.AboutUsActivity;
import com.quavivo.yallatawfeer.activities.ContactUsActivity;
import com.quavivo.yallatawfeer.activities.EntryActivity;
import com.quavivo.yallatawfeer.activities.LoginMainActivity;
import com.quavivo.yallatawfeer.activities.MainActivity;
import com.quavivo.yallatawfeer.activities.NotificationActivity;
import com.quavivo.yallatawfeer.activities.NotificationSettingActivity;
import com.quavivo.yallatawfeer.activities.OrderHistoryActivity;
import com.quavivo.yallatawfeer.activities.PaymentMethodActivity;
import com.quavivo.yallatawfeer.activities.PrivacyPolicy;
import com.quavivo.yallatawfeer.activities.ReturnListActivity;
import com.quavivo.yallatawfeer.activities.ShoppingDetailsActivity;
import com.quavivo.yallatawfeer.activities.WishListActivity;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.service.MyFirebaseMessagingService;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.Singleton;
import com.quavivo.yallatawfeer.utils.SharedPrefUtils;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopserver.ShopServer;

/** Tests of the entry screen's jobs, the language switch, push notifications and the info pages. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /**
     * The Robolectric application for the test; entry() casts it to AppController, and the tests
     * take resources, shared preferences and system services from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Shop.start();
        // These flags are static, so a value set by one test would otherwise carry into the next;
        // languageSwitchFromTheToolbars, for one, leaves isArabicLanguage true.
        AppController.isStopTutorial = false;
        AppController.isArabicLanguage = false;
    }

    /** A returning user: the first-run walkthrough has run already. */
    private ActivityController<EntryActivity> entry() {
        ((AppController) app).setTutorial(true);
        // setup() runs create, start and resume in order, with the tutorial flag already set to
        // true.
        ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class).setup();
        // Advances the main looper by 1300 ms of simulated time, so work the screen posted with a
        // delay during setup has run before the test taps anything.
        idle(1300);
        return controller;
    }

    private static void idle(long millis) {
        // idleFor runs every main-looper task due within the given simulated time without any real
        // sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next unread start, or null when none is left; tilesWithoutConnectionOnlyToast relies
        // on that null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void clickTile(EntryActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // performItemClick goes through the grid's item-click listener with the child at that
        // position, and the position doubles as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Taps the item of the bottom sheet on screen (the language or the share sheet). */
    private static void pick(int itemId) {
        // Takes the most recent dialog as the sheet, so this must be called right after the click
        // that opened it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView list = find(sheet.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                // The view argument is null, so only the position and id reach the listener;
                // returning here stops at the first matching item.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no adapter entry is a MenuItem with that id, so the test fails instead
        // of tapping nothing.
        throw new AssertionError("no such sheet item");
    }


    private String string(int id) {
        // Resolves the app's own string resources, so assertions compare against the real text
        // rather than copied literals.
        return app.getResources().getString(id);
    }

    @Test
    public void tilesOpenTheirScreens() {
        EntryActivity activity = entry().get();
        GridView grid = activity.findViewById(R.id.gridView);
        // Titles in grid order; the loop checks each child's textView, and the clickTile calls
        // below use the same positions 0 to 5.
        String[] titles = {"Supermarket", "Check orders", "Offers", "Returns", "My account", "Contact us"};
        assertEquals(titles.length, grid.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        // Logged out: tile 0 opens MainActivity with launchTuotorial no, tile 2 opens
        // ShoppingDetailsActivity with sectionHome speicalProudcts, tiles 1, 3 and 4 go to
        // LoginMainActivity, and tile 5 opens ContactUsActivity.
        clickTile(activity, 0);
        Intent intent = next(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("no", intent.getStringExtra("launchTuotorial"));
        clickTile(activity, 1);
        intent = next(activity);
        assertEquals(LoginMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("no", intent.getStringExtra("cart_call"));
        clickTile(activity, 2);
        intent = next(activity);
        assertEquals(ShoppingDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("speicalProudcts", intent.getStringExtra("sectionHome"));
        clickTile(activity, 3);
        assertEquals(LoginMainActivity.class.getName(), next(activity).getComponent().getClassName());
        clickTile(activity, 4);
        assertEquals(LoginMainActivity.class.getName(), next(activity).getComponent().getClassName());
        clickTile(activity, 5);
        intent = next(activity);
        assertEquals(ContactUsActivity.class.getName(), intent.getComponent().getClassName());

        // Logged in, orders and returns open their lists.
        new Session(app).createLoginSession("Ali Hasan", "ali@example.com", "2");
        // After createLoginSession the same tiles 1 and 3 no longer go to the login screen; tile 3
        // opens ReturnListActivity and carries launchTuotorial no.
        clickTile(activity, 1);
        assertEquals(OrderHistoryActivity.class.getName(), next(activity).getComponent().getClassName());
        clickTile(activity, 3);
        intent = next(activity);
        assertEquals(ReturnListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("no", intent.getStringExtra("launchTuotorial"));

        // Contact us: the shop's phone number dials.
        ContactUsActivity contact = Robolectric.setupActivity(ContactUsActivity.class);
        assertEquals(string(R.string.contact_us), ((TextView) contact.findViewById(R.id.toolbarTitle)).getText().toString());
        // Clicking the phone view starts an ACTION_DIAL intent, which opens the dialer with the
        // number filled in rather than placing the call.
        contact.findViewById(R.id.txtPhone).performClick();
        intent = next(contact);
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:+97317000000", intent.getDataString());
    }

    @Test
    public void tilesWithoutConnectionOnlyToast() {
        EntryActivity activity = entry().get();
        // A null active network makes ConnectivityManager report no connection for the rest of the
        // test, so the tap starts nothing and only shows the no_internet toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickTile(activity, 0);
        assertNull(next(activity));
        assertEquals(string(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlockChainOpensOneTileAfterTheOther() {
        ActivityController<EntryActivity> controller = entry();
        EntryActivity activity = controller.get();
        // Order matters: before the supermarket step is opened, orders toasts unlock_second and
        // returns toasts unlock_third, and neither starts an activity.
        activity.findViewById(R.id.launchOrders).performClick();
        assertEquals(string(R.string.unlock_second), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.launchReturns).performClick();
        assertEquals(string(R.string.unlock_third), ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        // Opening the supermarket first lets orders open next, then returns; in this chain
        // launchTuotorial is yes, unlike the grid taps.
        activity.findViewById(R.id.launchSupermarket).performClick();
        Intent intent = next(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("yes", intent.getStringExtra("launchTuotorial"));
        activity.findViewById(R.id.launchOrders).performClick();
        intent = next(activity);
        assertEquals(OrderHistoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("yes", intent.getStringExtra("launchTuotorial"));
        activity.findViewById(R.id.launchReturns).performClick();
        intent = next(activity);
        assertEquals(ReturnListActivity.class.getName(), intent.getComponent().getClassName());

        // Back on the entry screen, the icons show both steps unlocked.
        controller.pause().stop().restart().start().resume();
        // The lifecycle round trip runs the screen's restart and resume work again;
        // getCreatedFromResId tells which drawable each background was loaded from.
        assertEquals(R.drawable.icon_history, shadowOf(activity.findViewById(R.id.imgOrderHistory).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_resturn, shadowOf(activity.findViewById(R.id.imgReturnHistory).getBackground()).getCreatedFromResId());
    }

    @Test
    public void firstRunWalkthroughEndsInTheSupermarket() {
        // Built without entry(), so the tutorial flag is not set beforehand and no idle() runs
        // before the checks.
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertTrue(((AppController) app).getTutorial());
        // The walkthrough opens the language sheet, closes it again, then opens the supermarket.
        Shop.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet is the cocosw BottomSheet, already closed by the time the supermarket is
        // started.
        assertTrue(sheet instanceof com.cocosw.bottomsheet.BottomSheet && !sheet.isShowing());
        Intent intent = next(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("yes", intent.getStringExtra("launchTuotorial"));
    }

    @Test
    public void languageSwitchReloadsInArabic() {
        ActivityController<EntryActivity> controller = entry();
        EntryActivity activity = controller.get();
        // English is the language after setUp, so picking it only toasts already_selected_english.
        activity.findViewById(R.id.linLanguage).performClick();
        pick(R.id.english);
        assertEquals(string(R.string.already_selected_english), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.linLanguage).performClick();
        // Choosing Arabic stores ar under app_Lang and starts EntryActivity again.
        pick(R.id.arabic);
        assertEquals("ar", SharedPrefUtils.getStringVal(app, "app_Lang"));
        assertEquals(EntryActivity.class.getName(), next(activity).getComponent().getClassName());
        // The categories come back from the server in Arabic.
        Shop.waitFor(() -> !Singleton.getInstance().getAll_categories().isEmpty());
        // Singleton holds the categories the app loaded; the regex looks for any character in the
        // Unicode range U+0600 to U+06FF in the first category's name.
        assertTrue(Singleton.getInstance().getAll_categories().get(0).getName().matches(".*[\\u0600-\\u06FF].*"));
        // Four seconds of simulated time let the reloaded screen finish its delayed work before
        // its grid and layout direction are read.
        idle(4000);
        // The checks expect the first tile's Arabic title, right-to-left layout, and a language
        // label that now offers English.
        EntryActivity arabic = controller.get();
        GridView grid = arabic.findViewById(R.id.gridView);
        assertEquals("السوبرماركت", ((TextView) grid.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        assertEquals("English", ((TextView) arabic.findViewById(R.id.txtUserLanguage)).getText().toString());
    }

    @Test
    public void languageSwitchFromTheToolbars() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The info screens' toolbar has its own changeLanguage view; picking Arabic there sets
        // both the static isArabicLanguage and the stored app_Lang.
        activity.findViewById(R.id.changeLanguage).performClick();
        pick(R.id.arabic);
        assertTrue(AppController.isArabicLanguage);
        assertEquals("ar", SharedPrefUtils.getStringVal(app, "app_Lang"));
        // The restart is read only after 3100 ms of simulated time, and from the application's
        // queue rather than the activity's.
        idle(3100);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), intent.getComponent().getClassName());

        // The shopping screens' toolbar: the current language only toasts, the other one switches back.
        WishListActivity shopping = Robolectric.buildActivity(WishListActivity.class).setup().get();
        // isArabicLanguage is still true from the step above, so Arabic only toasts the literal
        // text, while English switches back, stores en and starts EntryActivity again after the
        // same delay.
        shopping.findViewById(R.id.changeLanguage).performClick();
        pick(R.id.arabic);
        assertEquals("Already Selected Arabic!", ShadowToast.getTextOfLatestToast());
        shopping.findViewById(R.id.changeLanguage).performClick();
        pick(R.id.english);
        assertEquals("en", SharedPrefUtils.getStringVal(app, "app_Lang"));
        idle(3100);
        assertEquals(EntryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSheetSendsTheStoreLinks() {
        EntryActivity activity = entry().get();
        // rltChooseApp opens the share sheet; each pick starts a chooser that wraps an ACTION_SEND
        // whose EXTRA_TEXT is checked by its link prefix, one for android and one for iphone.
        activity.findViewById(R.id.rltChooseApp).performClick();
        pick(R.id.android);
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/"));
        activity.findViewById(R.id.rltChooseApp).performClick();
        pick(R.id.iphone);
        send = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://itunes.apple.com/"));
    }

    @Test
    public void exitDialogClearsTheCoupon() {
        EntryActivity activity = entry().get();
        // coupon is a static field; Cancel leaves both it and the activity alone, and only the OK
        // path clears it.
        PaymentMethodActivity.coupon = "SAVE10";
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("SAVE10", PaymentMethodActivity.coupon);
        // The dialog is looked up again after the second back press before OK is tapped.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        assertTrue(activity.isFinishing());
        // After OK the coupon is the empty string and the activity is finishing.
        assertEquals("", PaymentMethodActivity.coupon);
    }

    @Test
    public void olderVersionMustUpdate() {
        // The installed versionName is changed to 0.9 before the screen is built; the test then
        // expects the update AlertDialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        EntryActivity activity = entry().get();
        // The dialog does not show during setup, so the test waits until the latest dialog is an
        // AlertDialog instead of asserting at once.
        Shop.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle lets the positive button's work run before the ACTION_VIEW intent for the
        // app's store page is read.
        idle(10);
        Intent intent = next(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.quavivo.yallatawfeer", intent.getDataString());
    }

    @Test
    public void onlineCallAndDeviceReachTheServer() {
        EntryActivity activity = entry().get();
        Session session = new Session(app);
        // The supermarket tap below is made only once the session id is set.
        Shop.waitFor(() -> session.getSessionId() != null);
        // The supermarket tile reports the user online again, now with the server session.
        clickTile(activity, 0);
        // ShopServer.record returns what is saved under online; the key expected is s followed by
        // the session id.
        Shop.waitFor(() -> ShopServer.record("online").has("s" + session.getSessionId()));

        // A new push token: the service saves it and the entry screen registers the device.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-entry-1")).create().startCommand(0, 1);
        // The new-token intent is delivered through startCommand; the token is saved in the
        // ah_firebase preferences under regId, and the devices record is then expected to map it
        // to Android.
        assertEquals("token-entry-1", app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
        Shop.waitFor(() -> "Android".equals(ShopServer.record("devices").optString("token-entry-1")));
    }

    @Test
    public void pushedMessageIsStoredAndListed() {
        // entry() is called only so the entry screen has run; the push then reaches the service as
        // an ACTION_RECEIVE intent with gcm.notification title and body extras.
        entry();
        Intent push = new Intent(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("gcm.notification.title", "Weekend offer")
                .putExtra("gcm.notification.body", "20% off fruit");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // The idle lets the toast and the notification posted by the service appear before they
        // are checked.
        idle(10);
        assertEquals("Notification: 20% off fruit", ShadowToast.getTextOfLatestToast());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, and the saved intent behind its content intent
        // targets NotificationActivity.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());

        // Building the list from that same intent shows the stored message as row 0, with its
        // title and body in separate views.
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        assertEquals(string(R.string.notification), ((TextView) list.findViewById(R.id.toolbarTitle)).getText().toString());
        View row = ((ListView) list.findViewById(R.id.list)).getAdapter().getView(0, null, null);
        assertEquals("Weekend offer", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("20% off fruit", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aboutUsAndPrivacyShowTheServerPages() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(string(R.string.about_us), ((TextView) about.findViewById(R.id.toolbarTitle)).getText().toString());
        WebView aboutPage = about.findViewById(R.id.aboutUs);
        // The page HTML reaches the WebView through loadDataWithBaseURL after setup, so the test
        // waits until the shadow has recorded such a call before reading its data.
        Shop.waitFor(() -> shadowOf(aboutPage).getLastLoadDataWithBaseURL() != null);
        PrivacyPolicy privacy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        // PrivacyPolicy's WebView also has the id aboutUs.
        WebView privacyPage = privacy.findViewById(R.id.aboutUs);
        Shop.waitFor(() -> shadowOf(privacyPage).getLastLoadDataWithBaseURL() != null);
        String aboutHtml = shadowOf(aboutPage).getLastLoadDataWithBaseURL().data;
        String privacyHtml = shadowOf(privacyPage).getLastLoadDataWithBaseURL().data;
        assertTrue(aboutHtml.contains("About Us"));
        assertTrue(privacyHtml.contains("Privacy Policy"));
    }

    @Test
    public void settingsAndNewRegisterScreensOpen() {
        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        assertEquals(string(R.string.notification_preferences), ((TextView) settings.findViewById(R.id.toolbarTitle)).getText().toString());
        // The toolbar's back view finishes the settings screen.
        settings.findViewById(R.id.rltBackView).performClick();
        assertTrue(settings.isFinishing());
        // NewRegisterActivity is only checked to build and show its window.
        assertTrue(Robolectric.buildActivity(NewRegisterActivity.class).setup().get().getWindow().getDecorView().isShown());
    }
}
