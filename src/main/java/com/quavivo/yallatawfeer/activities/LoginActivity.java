/*
 * Lets a customer sign in with email and password. The login button passes the trimmed fields to
 * checkLogin, which shows a progress dialog and posts them through VolleyService. The IResult
 * callback built in initVolleyCallback parses the JSON reply, stores the customer in Session and
 * opens either PaymentMethodActivity or MyAccountActivity, depending on the cart_call extra.
 * Replies are routed by request tag: genericTag for login and genericTagOne for the password-reset
 * request, and every reply or error dismisses the shared progress dialog. initVolleyCallback must
 * run before VolleyService is constructed, because the service receives the callback reference at
 * that moment.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.fragment.ResetPasswordFragment;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener so the activity itself can be passed as the failure
 * listener to enableAutoManage when the GoogleApiClient is built.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();

    private EditText inputEmail;
    private ShowHidePasswordEditText inputPassword;
    private Button btnLogin;
    private TextView register;
    private TextView forgetPassword;

    private ProgressDialog pDialog;

    private Session session;
    private ImageView google_login;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed to startActivityForResult in signIn; onActivityResult handles only
     * results carrying this code.
     */
    private static final int RC_SIGN_IN = 9001;

    private VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback assigns it in onCreate, and VolleyService is given
     * whatever value it holds when the service is constructed.
     */
    private IResult mResultCallback = null;

    private ImageView imgClose;
    private FrameLayout fragmentContainer;
    /**
     * Value of the cart_call extra; "yes" makes a successful login continue to
     * PaymentMethodActivity instead of MyAccountActivity.
     */
    private String cartCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_login);

        // Must come before the VolleyService is created below, otherwise the service would be
        // handed a null callback and replies would go nowhere.
        initVolleyCallback();

        AppController.getInstance().trackScreenView("User is on login activity now.");

        initializeViews();

        Intent intent = getIntent();
        if (intent != null){
            // The extra is read whenever an intent exists; LoginMainActivity puts it on the intent
            // when it opens this screen.
            cartCall = intent.getExtras().getString("cart_call");
        }

        pDialog = new ProgressDialog(this);
        session = new Session(getApplicationContext());
        mVolleyService = new VolleyService(mResultCallback, this);

        // finish() does not return from onCreate, so the listeners and the Google client below are
        // still set up before the activity closes.
        if (session.isLoggedIn()) {
            // user is already logged in -> go to my account activity
            AppController.getInstance().trackEvent("LogIn user", "sign in", "");
            Intent intent1 = new Intent(LoginActivity.this, MyAccountActivity.class);
            startActivity(intent1);
            finish();
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String email = inputEmail.getText().toString().trim();
                String password = inputPassword.getText().toString().trim();

                // Both fields must be non-empty after trimming, so input of only spaces shows the
                // enter-credentials toast instead of sending a request.
                if (!email.isEmpty() && !password.isEmpty()) {
                    checkLogin(email, password);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_credentials),
                            Toast.LENGTH_LONG).show();
                }
            }

        });

        register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "onClick: ForgetPassword");
                // A new fragment is created on each tap and placed into the FragmentReplacement
                // frame over the login form.
                Fragment fragment = new ResetPasswordFragment();
                setFragment(fragment);
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        google_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                signIn();
            }
        });


        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports unresolvable errors to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    private void setFragment(Fragment fragment) {
        // to replace one fragment from another fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // addToBackStack lets the back action undo the replacement, returning from the
        // reset-password fragment to the login form.
        ft.replace(fragmentContainer.getId(), fragment).addToBackStack(null);
        ft.commit();
    }

    private void initializeViews() {
        inputEmail = (EditText) findViewById(R.id.email);
        inputPassword = (ShowHidePasswordEditText) findViewById(R.id.password);
        // Resets the password field to the default font rather than the one the widget would
        // otherwise use.
        inputPassword.setTypeface(Typeface.DEFAULT);
        btnLogin = (Button) findViewById(R.id.btnLogIn);
        register = (TextView) findViewById(R.id.register);
        forgetPassword = (TextView) findViewById(R.id.forgetPassword);
        imgClose = (ImageView) findViewById(R.id.img_close);
        google_login = (ImageView) findViewById(R.id.google_login);
        fragmentContainer = (FrameLayout) findViewById(R.id.FragmentReplacement);
    }

    /**
     * function to send the login details to the server
     */
    private void checkLogin(final String email, final String password) {
        pDialog.setMessage(getResources().getString(R.string.logging_in));
        showDialog();

        String URL = "https://shop.example/api-login";

        // The request is asynchronous; the reply arrives in mResultCallback tagged genericTag, and
        // that callback dismisses the dialog shown above. The parameters are built from the
        // session as well as the two fields.
        mVolleyService.postDataVolley(URL, ParameterManager.userLogin(session, email, password), RequestTags.genericTag);
    }

    /**
     * function to forget password
     */

    private void forgetPassword() {
        pDialog.setMessage(getResources().getString(R.string.dialog_wait));
        showDialog();

        String URL = "https://shop.example/api-user-forgotpassword";

        // Tagged genericTagOne so the callback only shows the server's message and does not touch
        // the session or leave this screen.
        mVolleyService.postDataVolley(URL, ParameterManager.forgetPassword(inputEmail.getText().toString()), RequestTags.genericTagOne);
    }


    @Override
    public void onResume() {
        // Runs on every resume, so returning from the register screen or the reset fragment also
        // plays the upward slide.
        super.onResume();
        // slide-in transition animation
        overridePendingTransition(R.anim.slide_upward, R.anim.slide_upward);

    }

    private void showDialog() {
        // The guard keeps a second call from showing the dialog again while it is already visible.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Only logs the outcome; a successful Google result does not create a session or move to
     * another screen.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // the signed-in account is not used further
            result.getSignInAccount();
        }
    }

    private void signIn() {
        // The sign-in screen's answer comes back through onActivityResult with RC_SIGN_IN as the
        // request code.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The returned intent is parsed whatever the resultCode was, so a cancelled sign-in is
            // reported as an unsuccessful result.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                // The tag set in checkLogin or forgetPassword decides which branch parses the
                // reply; any other tag only dismisses the dialog.
                if (requestType.equals(RequestTags.genericTag)) {
                    // volley raw response to handle
                    Log.d(TAG, "Login Response: " + response.toString());
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // Both outcomes expect a data object with a message. A missing key throws
                        // JSONException, which is only printed, so the user stays on this screen
                        // with no toast.
                        boolean success = jObj.getBoolean("success");

                        if (success) {
                            JSONObject dataObj = jObj.getJSONObject("data");
                            Toast.makeText(getApplicationContext(), dataObj.getString("message"), Toast.LENGTH_LONG).show();

                            // Now store the user in the session
                            JSONObject customer_data = dataObj.getJSONObject("customer_data");
                            String name = customer_data.getString("name");
                            String email = customer_data.getString("email");
                            String uid = customer_data.getString("customer_id");

                            // Stored before navigating so the next activity already sees the user
                            // as logged in.
                            session.createLoginSession(name, email, uid);

                            if (cartCall.equals("yes")) {
                                // Launch payment method activity
                                Intent intent = new Intent(LoginActivity.this, PaymentMethodActivity.class);
                                startActivity(intent);
                            } else {
                                // Launch user account activity
                                Intent intent = new Intent(LoginActivity.this, MyAccountActivity.class);
                                startActivity(intent);
                            }

                            // A real login clears the guest flag that LoginMainActivity sets when
                            // the user checks out as a guest.
                            AppController.isGuestLogin = false;
                            finish();

                        } else {
                            // Error in login. Get the error message
                            JSONObject dataObj = jObj.getJSONObject("data");
                            String errorMsg = dataObj.getString("message");
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestType.equals(RequestTags.genericTagOne)) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        boolean success = jObj.getBoolean("success");

                        if (success) {
                            JSONObject dataObj = jObj.getJSONObject("data");
                            Toast.makeText(getApplicationContext(), dataObj.getString("message"), Toast.LENGTH_LONG).show();
                        } else {
                            // Error in password reset. Get the error message
                            JSONObject dataObj = jObj.getJSONObject("data");
                            String errorMsg = dataObj.getString("message");
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after either branch, including after a JSON error, so the dialog does not
                // stay up once a reply has arrived.
                hideDialog();
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                // A network failure only logs and dismisses the dialog; the user gets no message
                // and can tap login again.
                Log.e(TAG, "Login Error: " + error.getMessage());
                hideDialog();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Pops one back-stack entry when any exist, otherwise performs the default back action;
        // the dialog is dismissed in both cases.
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
            hideDialog();
        } else {
            super.onBackPressed();
            hideDialog();
        }

    }

}
