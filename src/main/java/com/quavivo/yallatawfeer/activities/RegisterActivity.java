/*
 * Lets a new user sign up. onCreate binds the form, sends an already logged-in user to
 * MainActivity, and wires the register, login-link and close actions plus a tappable privacy
 * policy link. Pressing register checks the email, phone, first name and password, then registerUser
 * posts the form together with the session to the server. The shared callback from
 * initVolleyCallback stores the returned customer in the session and opens MyAccountActivity, or
 * toasts the server's message. A single progress dialog is shown while the request runs and hidden
 * on every outcome.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.marlonmafra.android.widget.EditTextPassword;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = "RegisterActivity";
    private ImageView imgClose;
    private TextView txtLinkToLogin;
    private TextView txtPolicy;
    private EditText edtEmail;
    private EditTextPassword inputPassword;
    private EditText phone;
    private EditText lastName;

    private Button btnRegister;
    private ProgressDialog pDialog;
    private Session session;
    private EditText edtFirstName;
    private IResult mResultCallback = null;
    private VolleyService mVolleyService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Volley's Callback
        initVolleyCallback();
        //Tracking
        AppController.getInstance().trackScreenView("User is on Registered activity now.");
        initializeViews();


        session = new Session(getApplicationContext());
        // Built after initVolleyCallback so the service receives the real callback; every request
        // from this screen reuses this one service.
        mVolleyService = new VolleyService(mResultCallback, this);
        // Progress dialog
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.register));
        // Check if user is already logged in or not
        if (session.isLoggedIn()) {
            // User is already logged in. Take him to main activity
            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
            // finish() only schedules closing, so the rest of onCreate still runs and wires the
            // listeners.
            startActivity(intent);
            finish();
        }

        // Register Button Click event
        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String firstName = edtFirstName.getText().toString().trim();
                String last_name = lastName.getText().toString().trim();
                String mobile = phone.getText().toString().trim();
                String email = edtEmail.getText().toString().trim();
                String password = inputPassword.getText().toString().trim();

                // The email is checked first, as RegisterFragment does. The phone is checked on
                // the raw field text, so leading or trailing spaces count toward the required
                // length; only when both pass are first name and password checked for emptiness.
                if (!Pattern.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+")
                        .matcher(edtEmail.getText().toString()).matches()) {
                    edtEmail.setError(getResources().getString(R.string.email_not_valid));
                } else if (!isValidMobile(phone.getText().toString())) {
                    phone.setError(getResources().getString(R.string.phone_not_valid));

                } else if (!firstName.isEmpty() && !password.isEmpty()) {
                    registerUser(firstName, last_name, mobile, email, password);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_credentials), Toast
                            .LENGTH_LONG).show();
                }

            }
        });

        // Link to Login Screen
        txtLinkToLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // The login screen receives cart_call set to "no", and this screen is closed so
                // back does not return to it.
                intent.putExtra("cart_call", "no");
                startActivity(intent);
                finish();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        setPrivacyPolicy();
    }

    private void setPrivacyPolicy() {
        String accept = getResources().getString(R.string.policy_text) + " ";
        String privacyPolicy = getResources().getString(R.string.privacy_policy);
        // The clickable span covers only the policy name after the accept text: with a 9-character
        // accept text (the added space included) and a 14-character name, it spans characters 9 to
        // 23.
        SpannableString spanPrivacyPolicy = new SpannableString(accept + privacyPolicy);

        spanPrivacyPolicy.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }

            @Override
            public void onClick(View widget) {
                Intent privacyPolicy = new Intent(getApplicationContext(), PrivacyPolicy.class);
                startActivity(privacyPolicy);

            }
        }, accept.length(), accept.length() + privacyPolicy.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtPolicy.setText(spanPrivacyPolicy);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        txtPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // Green is the background shown on the link while it is pressed.
        txtPolicy.setHighlightColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
    }

    private void initializeViews() {
        edtFirstName = findViewById(R.id.name);
        lastName = findViewById(R.id.last_name);
        phone = findViewById(R.id.phone);
        edtEmail = findViewById(R.id.email);
        inputPassword = findViewById(R.id.password);
        inputPassword.setTypeface(Typeface.DEFAULT);
        btnRegister = findViewById(R.id.btnRegister);
        txtLinkToLogin = findViewById(R.id.txtLinklogin);
        imgClose = findViewById(R.id.imgClose);
        txtPolicy = findViewById(R.id.privacyPolicyAccept);
    }

    /**
     * Sends the registration request to the server.
     */
    private void registerUser(final String firstName, final String lastName, final String mobile, final String
            email, final String password) {

        // The dialog was created with the register text; it is switched to the wait text before
        // each request.
        pDialog.setMessage(getResources().getString(R.string.dialog_wait));
        showDialog();
        // The reply arrives in the callback from initVolleyCallback, which hides this dialog.
        mVolleyService.postDataVolley("https://shop.example/api-register", ParameterManager.userRegistration(session, firstName, lastName, mobile, email, password), RequestTags.genericTag);

    }

    /**
     * Guarded so a second tap while a request is pending does not show the dialog again.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * pDialog is created in onCreate before any listener can fire, so no null check is made here.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideDialog();
    }

    private boolean isValidMobile(String mobile) {
        // All three must hold: non-empty, matching Android's PHONE pattern as a whole, and exactly
        // 8 characters; for example 12345678 passes, while 1234567 or +12345678 fails on length.
        return !TextUtils.isEmpty(mobile) && android.util.Patterns.PHONE.matcher(mobile).matches() && mobile.length() == 8;
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {

                JSONObject userObj = null;

                try {
                    userObj = new JSONObject(response);

                    // When success is true the customer data is read from data.customer_data,
                    // otherwise the message from data.message; a missing key throws JSONException,
                    // which is only logged, so no toast or navigation happens then.
                    if (userObj.getBoolean("success")) {
                        JSONObject userData = userObj.getJSONObject("data").getJSONObject("customer_data");
                        String name = userData.getString("name");
                        String email = userData.getString("email");
                        String customerId = userData.getString("customer_id");
                        // Saves name, email and customer id in the session created in onCreate.
                        session.createLoginSession(name, email, customerId);

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_succesful), Toast.LENGTH_LONG).show();
                        Intent myAccountIntent = new Intent(RegisterActivity.this, MyAccountActivity.class);
                        startActivity(myAccountIntent);
                        finish();
                    } else {

                        String message = userObj.getJSONObject("data").getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after every success path, including after finish(), and after parse
                // failures.
                hideDialog();

            }

            @Override
            public void notifyError(VolleyError volleyError, String requestType) {
                Log.d(TAG, "Volley JSON postThat didn't work!");
                // A network failure leaves the user on the form with only a log entry.
                hideDialog();
            }
        };
    }

}
