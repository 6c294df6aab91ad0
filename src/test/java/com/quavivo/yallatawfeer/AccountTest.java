/*
 * Drives the sign-in and account screens under Robolectric, filling their fields and clicking
 * their buttons as a user would, after Shop.start() in each test. Replies arrive asynchronously,
 * so each step that needs one polls with Shop.waitFor on a visible result such as a toast or a
 * finishing activity. Navigation is checked by popping started intents from the application shadow
 * in order, so a step sometimes discards an intent before the next check. The static register()
 * helper is also used by the address and checkout tests to get a logged-in customer.
 */
package com.quavivo.yallatawfeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivo.yallatawfeer.activities.DeliveryActivity;
import com.quavivo.yallatawfeer.activities.LoginActivity;
import com.quavivo.yallatawfeer.activities.LoginMainActivity;
import com.quavivo.yallatawfeer.activities.MyAccountActivity;
import com.quavivo.yallatawfeer.activities.PaymentMethodActivity;
import com.quavivo.yallatawfeer.activities.PrivacyPolicy;
import com.quavivo.yallatawfeer.activities.RegisterActivity;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.utils.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** Tests of the login main screen, login, registration, forgotten password and the account screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        Shop.start();
    }

    /** Registers a new account through RegisterActivity and returns its email. */
    static String register() {
        // nanoTime makes each address new, so repeated registrations never get the
        // already-registered reply that a known email receives.
        String email = "user" + System.nanoTime() + "@example.com";
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        fillRegister(activity, "Sara", "33445566", email);
        activity.findViewById(R.id.btnRegister).performClick();
        // The screen finishes only once the account is accepted; callers then pop the
        // MyAccountActivity intent it started.
        Shop.waitFor(activity::isFinishing);
        return email;
    }

    private static void fillRegister(RegisterActivity activity, String name, String phone, String email) {
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.last_name)).setText("Ali");
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText("pass1234");
    }

    private static LoginActivity login() {
        // With cart_call "no", a successful login leads to MyAccountActivity, as the first test
        // checks after the correct password.
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("cart_call", "no")).setup().get();
    }

    private static LoginActivity logIn(String email, String password) {
        LoginActivity activity = login();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // Cleared before the click so a later wait for a non-null toast sees only the reply to
        // this login.
        ShadowToast.reset();
        activity.findViewById(R.id.btnLogIn).performClick();
        return activity;
    }

    private static Class<?> next() {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started intents in order and give null once none are left.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Rethrown as an AssertionError so an unknown class fails the test without every
            // caller declaring the checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void registerSeeAccountLogOutAndLogInAgain() {
        String email = register();
        // Popping the intent left by registration also empties the queue for the logout check
        // below.
        assertEquals(MyAccountActivity.class, next());

        MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
        ListView profile = account.findViewById(R.id.listProfile);
        // Row 0 of the profile list carries the name; a fresh view is built for it with no convert
        // view.
        TextView name = profile.getAdapter().getView(0, null, profile).findViewById(R.id.txtTitle);
        assertTrue(name.getText().toString().startsWith("Sara"));

        ListView menu = account.findViewById(R.id.listAccount);
        // A synced cart row is added first so the logout can be seen to clear it.
        new DatabaseHandler(account).addSyncCart(3);
        // Position 8 follows the eight screens that accountMenuOpensItsScreens maps to positions 0
        // to 7.
        menu.performItemClick(null, 8, 8);
        assertFalse(new Session(account).isLoggedIn());
        assertEquals(0, new DatabaseHandler(account).getCartsCount(DatabaseHandler.SYNC_USER_CART));
        assertTrue(account.isFinishing());
        Intent loginMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginMainActivity.class, classOf(loginMain));
        // The screens of the logged-in user above it go.
        assertTrue((loginMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A wrong password must keep the login screen open and show a toast starting with
        // "Warning".
        LoginActivity wrong = logIn(email, "wrong-password");
        Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Warning"));
        assertFalse(wrong.isFinishing());

        LoginActivity right = logIn(email, "pass1234");
        Shop.waitFor(right::isFinishing);
        assertEquals(MyAccountActivity.class, next());
        assertTrue(new Session(right).isLoggedIn());
    }

    @Test
    public void loginWithEmptyFieldsToasts() {
        LoginActivity activity = logIn("", "");
        // The toast is checked straight after the click with no wait, so empty fields are rejected
        // before any request.
        assertEquals(activity.getString(R.string.enter_credentials), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerChecksEmailPhoneNameAndExistingEmail() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        EditText email = activity.findViewById(R.id.email);
        EditText phone = activity.findViewById(R.id.phone);
        // The phone's prefix moves only its text's start.
        assertEquals(email.getPaddingTop(), phone.getPaddingTop());
        assertEquals(email.getPaddingRight(), phone.getPaddingRight());

        fillRegister(activity, "Sara", "33445566", "not-an-email");
        activity.findViewById(R.id.btnRegister).performClick();
        // The field error is read right after the click, so the email format is checked on the
        // device.
        assertEquals(activity.getString(R.string.email_not_valid), email.getError().toString());

        fillRegister(activity, "Sara", "3344", "new" + System.nanoTime() + "@example.com");
        activity.findViewById(R.id.btnRegister).performClick();
        // A four-digit phone is refused, while the eight-digit one above passes.
        assertEquals(activity.getString(R.string.phone_not_valid), phone.getError().toString());

        fillRegister(activity, "", "33445566", "new" + System.nanoTime() + "@example.com");
        activity.findViewById(R.id.btnRegister).performClick();
        // An empty first name gives the generic credentials toast rather than a field error.
        assertEquals(activity.getString(R.string.enter_credentials), ShadowToast.getTextOfLatestToast());

        // Earlier toasts are cleared so the wait below stops only on the answer for an email
        // already on file.
        ShadowToast.reset();
        fillRegister(activity, "Sara", "33445566", "ali@example.com");
        activity.findViewById(R.id.btnRegister).performClick();
        Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("E-Mail Address is already registered!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void privacyLinkOpensPrivacyPolicy() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.privacyPolicyAccept)).getText();
        // The link is the first ClickableSpan in the accept text; its onClick is called directly
        // instead of tapping a screen position.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(null);
        assertEquals(PrivacyPolicy.class, next());
    }

    @Test
    public void forgotPasswordByEmail() {
        LoginActivity activity = login();
        activity.findViewById(R.id.forgetPassword).performClick();
        // Idling the main looper lets the fragment transaction from the click commit before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View form = activity.getSupportFragmentManager().findFragmentById(R.id.FragmentReplacement).getView();
        EditText input = form.findViewById(R.id.email);

        input.setText("someone");
        form.findViewById(R.id.btnReset).performClick();
        // A value without a domain is refused locally with a field error.
        assertEquals(activity.getString(R.string.valid_Email), input.getError().toString());

        input.setText("nobody" + System.nanoTime() + "@example.com");
        ShadowToast.reset();
        form.findViewById(R.id.btnReset).performClick();
        Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // An unknown address is sent off and comes back as no_record_found.
        assertEquals(activity.getString(R.string.no_record_found), ShadowToast.getTextOfLatestToast());

        input.setText("ali@example.com");
        ShadowToast.reset();
        form.findViewById(R.id.btnReset).performClick();
        Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.Reset_SuccessFully), ShadowToast.getTextOfLatestToast());

        // The form closed before the reply: the reply finds no screen.
        activity.findViewById(R.id.forgetPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form = activity.getSupportFragmentManager().findFragmentById(R.id.FragmentReplacement).getView();
        ((EditText) form.findViewById(R.id.email)).setText("ali@example.com");
        // The flag turns true once the reply for this path has been handled, so waiting on it
        // orders the final check after the reply.
        AtomicBoolean replied = Shop.replyTo("api-user-forgotpassword");
        form.findViewById(R.id.btnReset).performClick();
        // Closing right after sending means the reply arrives with no fragment left in the
        // container.
        form.findViewById(R.id.img_close).performClick();
        Shop.waitFor(replied::get);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.FragmentReplacement));
    }

    @Test
    public void googleSignInStartsTheSignInScreen() {
        LoginActivity activity = login();
        activity.findViewById(R.id.google_login).performClick();
        // 9001 is the request code the login screen uses when starting the Google sign-in
        // activity.
        assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void loginMainOpensLoginRegisterAndGuestCheckout() {
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class,
                new Intent().putExtra("cart_call", "yes")).setup().get();
        activity.findViewById(R.id.btnLogin).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class, classOf(login));
        // The cart_call extra is passed on unchanged to the login screen.
        assertEquals("yes", login.getStringExtra("cart_call"));
        activity.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegisterActivity.class, next());

        // The static flag is cleared first so the assertion below proves the guest button set it.
        AppController.isGuestLogin = false;
        activity.findViewById(R.id.btnContinueAsGuest).performClick();
        assertEquals(PaymentMethodActivity.class, next());
        assertTrue(AppController.isGuestLogin);
        assertTrue(activity.isFinishing());

        LoginMainActivity notFromCart = Robolectric.buildActivity(LoginMainActivity.class,
                new Intent().putExtra("cart_call", "no")).setup().get();
        notFromCart.findViewById(R.id.btnContinueAsGuest).performClick();
        // When not coming from the cart, the guest button starts nothing and only closes the
        // screen.
        assertNull(next());
        assertTrue(notFromCart.isFinishing());
    }

    @Test
    public void loginMainWalkthroughEndsAtGuestCheckout() {
        LoginMainActivity.showTutorial = true;
        AppController.isStopTutorial = false;
        Robolectric.buildActivity(LoginMainActivity.class, new Intent().putExtra("cart_call", "yes")).setup();
        // Seven seconds of main-looper time run the walkthrough's timed steps through to the guest
        // checkout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(PaymentMethodActivity.class, next());
        // The walkthrough hands on to the cart screen's walkthrough flag and clears its own.
        assertTrue(DeliveryActivity.showTutorial);
        assertFalse(LoginMainActivity.showTutorial);
        // Statics outlive the test, so the flag handed on is reset here.
        DeliveryActivity.showTutorial = false;

        // The user taps the guest button first: the walkthrough ends with the screen.
        LoginMainActivity.showTutorial = true;
        LoginMainActivity tapped = Robolectric.buildActivity(LoginMainActivity.class,
                new Intent().putExtra("cart_call", "yes")).setup().get();
        tapped.findViewById(R.id.btnContinueAsGuest).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(PaymentMethodActivity.class, next());
        // Only the tap's start happened; the walkthrough's own start never fires once the screen
        // has finished.
        assertNull(next());
        assertFalse(DeliveryActivity.showTutorial);
        LoginMainActivity.showTutorial = false;
    }

    @Test
    public void accountMenuOpensItsScreens() {
        // The session is created directly, so the menu is tested without a login request.
        new Session(RuntimeEnvironment.getApplication()).createLoginSession("Sara Ali", "sara@example.com", "1");
        MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
        ListView menu = account.findViewById(R.id.listAccount);
        String[] screens = {"OrderHistoryActivity", "ReturnListActivity", "AddressListActivity", "WishListActivity",
                "NotificationActivity", "NotificationSettingActivity", "AboutUsActivity", "PrivacyPolicy"};
        // Each position is clicked in turn and must start the screen listed at the same index.
        for (int i = 0; i < screens.length; i++) {
            menu.performItemClick(null, i, i);
            assertEquals(screens[i], next().getSimpleName());
        }
    }
}
