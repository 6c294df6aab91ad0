/*
 * Entry screen offering login, registration or continuing as a guest, which forwards the cart_call
 * extra to LoginActivity so a login started from the cart ends at payment. When the static
 * showTutorial flag is set, it runs a timed walkthrough: a hint on the login button at once, on
 * the register button at 2 seconds, and on the guest button at 5 seconds. At 7 seconds it clicks
 * the guest button itself and hands the tutorial on to DeliveryActivity. The static showTutorial
 * and AppController.isStopTutorial flags are shared across screens, and closing or backing out
 * sets the stop flag so pending steps do nothing.
 */
package com.quavivo.yallatawfeer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.helper.TuotorialManager;
import com.quavivo.yallatawfeer.utils.AppController;

public class LoginMainActivity extends AppCompatActivity {
    private Button btnRegister;
    private Button btnLogin, btnContinueAsGuest;
    private ImageView imgClose;
    private TuotorialManager tuotorialManager;
    private Handler handler;
    /**
     * Static, so it is set before this activity starts and outlives it; the last tutorial step and
     * the close and back actions reset it to false.
     */
    public static boolean showTutorial = false;
    private String cartCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main);

        initializeViews();

        Session session = new Session(getApplicationContext());

        handler = new Handler();
        tuotorialManager = new TuotorialManager(this, getApplicationContext());

        // While the tutorial is on, a logged-in user stays on this screen so the walkthrough can
        // run.
        if (session.isLoggedIn() && !showTutorial) {
            // user is already logged in -> go to MyAccountActivity
            AppController.getInstance().trackEvent("LogIn user", "sign in", "");
            startActivity(new Intent(getApplicationContext(), MyAccountActivity.class));
            finish();
        }

        Intent intent = getIntent();
        if (intent != null) {
            cartCall = intent.getExtras().getString("cart_call");

            // The guest label changes to checkout-as-guest only when the language is Arabic and
            // the screen was opened from the cart.
            if (AppController.isArabicLanguage){
                if (cartCall.equals("yes")){
                    btnContinueAsGuest.setText(getResources().getString(R.string.checkout_as_guest));
                }
            }
        }

        btnContinueAsGuest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Outside the cart flow the guest button just closes this screen; from the cart it
                // also marks a guest login and opens PaymentMethodActivity.
                if (cartCall.equals("yes")){
                    Intent i = new Intent(getApplicationContext(), PaymentMethodActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    AppController.isGuestLogin = true;
                }

                // The walkthrough's pending steps end with this screen.
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });

        if (showTutorial) {
            if (!AppController.isStopTutorial) {
                tuotorialManager.buildLoginTutorial(findViewById(R.id.btnLogin), getResources().getString(R.string.have_account),
                        getResources().getString(R.string.login));
            }

            // All delays are counted from onCreate, not from each other, so the hints change at 2
            // s and 5 s and the walkthrough ends at 7 s. Each step rechecks isStopTutorial, so
            // closing the screen makes later steps skip their work.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        tuotorialManager.buildLoginTutorial(findViewById(R.id.btnRegister), getResources().getString(R.string.new_user),
                                getResources().getString(R.string.register));
                    }else {
                        handler.removeMessages(0);
                    }
                }
            }, 2000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        tuotorialManager.buildLoginTutorial(findViewById(R.id.btnContinueAsGuest), getResources().getString(R.string.or),
                                getResources().getString(R.string.checkout_as_guest));
                    }else {
                        handler.removeMessages(0);
                    }
                }
            }, 5000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();

                        // Reuses the guest button's handler, so from the cart this opens
                        // PaymentMethodActivity and then finishes this screen.
                        // DeliveryActivity.showTutorial lets the walkthrough continue on that
                        // screen.
                        btnContinueAsGuest.performClick();
                        DeliveryActivity.showTutorial = true;
                        showTutorial = false;
                    }else {
                        handler.removeMessages(0);
                    }
                }
            }, 7000);
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                // Passes cart_call on so LoginActivity can choose between payment and the account
                // screen after a successful login.
                i.putExtra("cart_call", cartCall);
                startActivity(i);

            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTutorial = false;
                // Setting the stop flag makes any timed tutorial steps still pending skip their
                // work after this screen has closed.
                AppController.isStopTutorial = true;
                finish();
            }
        });
    }

    private void initializeViews() {
        btnContinueAsGuest = (Button) findViewById(R.id.btnContinueAsGuest);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        imgClose = (ImageView) findViewById(R.id.img_close);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Backing out ends the tutorial the same way the close button does, so pending steps do
        // nothing.
        showTutorial = false;
        AppController.isStopTutorial = true;

    }

}
