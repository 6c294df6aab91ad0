/*
 * Shows a sign-up form, checks its fields on the device, posts them to the registration endpoint
 * and, on a successful reply, opens a login session and moves to the account screen. onCreateView
 * builds the reply callback first, then the views, session, request service and progress dialog,
 * and then wires the register, login-link, close and policy-link actions. A valid form goes
 * through registerUser, which shows the dialog and posts. The reply comes back to the callback
 * made in initVolleyCallback, which parses it, stores the session or shows the server's message,
 * and hides the dialog. A user who is already logged in is sent straight to the main screen.
 */
package com.quavivo.yallatawfeer.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.marlonmafra.android.widget.EditTextPassword;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.MainActivity;
import com.quavivo.yallatawfeer.activities.MyAccountActivity;
import com.quavivo.yallatawfeer.activities.PrivacyPolicy;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment {

    private static final String TAG = "Register";
    private Button btnRegister;
    private TextView txtLinkToLogin, txtPolicy;
    private ProgressDialog pDialog;
    private Session session;
    private ImageView imgClose;
    /**
     * Built by initVolleyCallback and stays null until that runs.
     */
    private IResult mResultCallback = null;
    private VolleyService mVolleyService;

    private EditText edtEmail, edtFirstName, lastName, phone;
    private EditTextPassword inputPassword;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.activity_register, container, false);
        // This must run before the VolleyService is built below, because that constructor receives
        // whatever mResultCallback holds at that moment, and a later reassignment of the field
        // would not reach it.
        initVolleyCallback();
        AppController.getInstance().trackScreenView("User is on Registered activity now.");
        initializeViews(view);

        session = new Session(getActivity());
        mVolleyService = new VolleyService(mResultCallback, getActivity());
        pDialog = new ProgressDialog(getActivity());
        // This text is replaced with the wait message in registerUser before the dialog is first
        // shown.
        pDialog.setMessage(getResources().getString(R.string.register));

        // SessionManager
        if (session.isLoggedIn()) {
            // With a stored login the main screen opens and the host activity finishes; the setup
            // below still runs and the view is returned.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        }

        //Register Button click event
        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Fields are read at click time, so the checks see the current text.
                String name = edtFirstName.getText().toString().trim();
                String last_name = lastName.getText().toString().trim();
                String mobile = phone.getText().toString().trim();

                String email = edtEmail.getText().toString().trim();
                String password = inputPassword.getText().toString().trim();

                // The email and phone are checked trimmed, as they are sent.
                Pattern emailPattern = Pattern.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");
                Matcher emailMatcher = emailPattern.matcher(email);
                // Checks run in order and only the first failure is reported: email, then phone,
                // then the required fields.
                if (!emailMatcher.matches()) {
                    edtEmail.setError(getResources().getString(R.string.email_not_valid));
                } else if (!isValidMobile(mobile)) {
                    phone.setError(getResources().getString(R.string.phone_not_valid));
                } else if (!name.isEmpty() && !email.isEmpty() && !password.isEmpty()) {
                    registerUser(name, last_name, mobile, email, password);
                } else {
                    // Reached only when the email and phone are valid but the first name or
                    // password is blank.
                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_credentials), Toast.LENGTH_LONG).show();

                }
            }
        });

// Link to Login Screen
        txtLinkToLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Opens the login form in place of this one in the host's content container, with
                // cart_call set to "no".
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("cart_call", "no");
                Fragment fragmentLogin = new LoginFragment();
                fragmentLogin.setArguments(bundle);
                // Adding to the back stack lets Back return to this form.
                transaction.addToBackStack(null);
                transaction.replace(R.id.contentContainer, fragmentLogin).commit();
            }
        });


        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        // The trailing space keeps the sentence and link apart, so the span can start exactly at
        // policyText.length().
        String policyText = getResources().getString(R.string.policy_text) + " ";
        String policyLink = getResources().getString(R.string.privacy_policy);

        SpannableString ss = new SpannableString(policyText + policyLink);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the span's default link look.
                super.updateDrawState(ds);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), PrivacyPolicy.class);
                startActivity(intent);
            }
        };
        // The span covers only policyLink, starting right after policyText and its trailing space;
        // for example with policyText of length 12 and policyLink of length 14 the span covers
        // characters 12 to 26.
        ss.setSpan(clickableSpan, policyText.length(), policyText.length() + policyLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtPolicy.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        txtPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the colour used to highlight the link while it is pressed.
        txtPolicy.setHighlightColor(ContextCompat.getColor(getActivity(), R.color.green));

        return view;
    }

    // Initialization views
    private void initializeViews(View view) {
        edtFirstName = (EditText) view.findViewById(R.id.name);
        lastName = (EditText) view.findViewById(R.id.last_name);
        phone = (EditText) view.findViewById(R.id.phone);
        edtEmail = (EditText) view.findViewById(R.id.email);
        inputPassword = (EditTextPassword) view.findViewById(R.id.password);
        inputPassword.setTypeface(Typeface.DEFAULT);
        btnRegister = (Button) view.findViewById(R.id.btnRegister);
        txtLinkToLogin = (TextView) view.findViewById(R.id.txtLinklogin);
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        txtPolicy = (TextView) view.findViewById(R.id.privacyPolicyAccept);
    }


    /**
     * Only called after the form checks pass. The session and fields are handed to
     * ParameterManager to build the request body.
     */
    private void registerUser(String firstName, String lastName, String phone, final String email, final String password) {

        pDialog.setMessage(getResources().getString(R.string.dialog_wait));
        showDialog();

        // The reply, whatever its tag, is handled by notifySuccess or notifyError of
        // mResultCallback.
        mVolleyService.postDataVolley("https://shop.example/api-register", ParameterManager.userRegistration(session, firstName, lastName, phone, email, password), RequestTags.genericTag);

    }


    private void showDialog() {
        // Shows the dialog only when it is hidden, so a second call does nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Empty text fails at once; otherwise both the pattern and the exact length of 8 must hold.
     */
    private boolean isValidMobile(String phone) {
        boolean check;
        if (!TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches() && phone.length() == 8) {
            check = true;
        } else {
            check = false;
        }
        return check;
    }


    void initVolleyCallback() {
        // Success and failure both end by hiding the dialog, unless the fragment is no longer
        // attached.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String tag) {
                // The reply can come after the screen is gone, with its dialog's window.
                if (!isAdded()) return;
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // On success the reply must hold data.customer_data with name, email and
                    // customer_id; a missing key throws and skips the login.
                    if (jsonObject.getBoolean("success")) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        JSONObject customerData = jsonObjectData.getJSONObject("customer_data");
                        String name = customerData.getString("name");
                        String email = customerData.getString("email");
                        String customerId = customerData.getString("customer_id");

                        // Create login session
                        session.createLoginSession(name, email, customerId);

                        Toast.makeText(getActivity(), getResources().getString(R.string.register_succesful), Toast.LENGTH_LONG).show();

                        // Launch My Account Activity
                        Intent intent = new Intent(getActivity(), MyAccountActivity.class);
                        startActivity(intent);
                        // Finishing the host activity means Back from the account screen does not
                        // return to sign-up.
                        getActivity().finish();
                    } else {
                        // When success is false, the server's data.message is shown as is.
                        JSONObject errorObj = jsonObject.getJSONObject("data");
                        String errorMsg = errorObj.getString("message");
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key ends up here. Nothing is shown to the
                    // user, but the dialog is still hidden below.
                    e.printStackTrace();

                }

                hideDialog();

            }

            @Override
            public void notifyError(VolleyError error, String tag) {
                Log.d(TAG, "Volley JSON postThat didn't work!");
                // The log line is written even when the screen is gone; the error itself is never
                // shown to the user.
                if (!isAdded()) return;
                hideDialog();
            }
        };
    }


}
