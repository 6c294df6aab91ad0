/*
 * Runs the customer login screen: email and password are sent as a POST, a password reset can be
 * requested for the typed email, the register link swaps in RegisterFragment, and a button starts
 * Google sign-in. Both network calls go through one VolleyService whose single callback tells the
 * replies apart by request tag, toasts the server's message and always hides the shared progress
 * dialog. A successful login stores the customer in Session and opens payment or the account
 * screen depending on the "cart_call" extra. An already logged-in session skips the screen at
 * once.
 */
package com.quavivo.yallatawfeer.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.quavivo.yallatawfeer.activities.MyAccountActivity;
import com.quavivo.yallatawfeer.activities.PaymentMethodActivity;
import com.quavivo.yallatawfeer.activities.RegisterActivity;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private ShowHidePasswordEditText inputPassword;
    private EditText inputEmail;
    private Button btnLogin;
    private ImageView imgClose;
    private TextView register, forgetPassword;
    private ProgressDialog pDialog;
    private Session session;
    private ImageView fbLogin;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed with the Google sign-in intent.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Set by initVolleyCallback, which must run before VolleyService is built so the service
     * receives a non-null callback.
     */
    private IResult mResultCallback = null;
    private VolleyService mVolleyService;
    /**
     * "yes" means login was reached from the cart, so success leads to payment instead of the
     * account screen.
     */
    private String cartCall;
    private ImageView google_login;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.customer_login, container, false);
        // Must precede the VolleyService constructor, which takes the callback as it is at that
        // moment.
        initVolleyCallback();

        AppController.getInstance().trackScreenView("User is on login activity now.");
        initializeViews(v);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Reads the activity's intent extras, not the fragment's arguments.
            cartCall = intent.getExtras().getString("cart_call");
        }

        pDialog = new ProgressDialog(getActivity());

        session = new Session(getActivity());
        mVolleyService = new VolleyService(mResultCallback, getActivity());

        // Already logged in: the screen is skipped for the account page and the activity finishes,
        // though the listeners below are still wired.
        if (session.isLoggedIn()) {
            AppController.getInstance().trackEvent("LogIn user", "sign in", "");
            startActivity(new Intent(getActivity(), MyAccountActivity.class));
            getActivity().finish();
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = inputEmail.getText().toString().trim();
                String password = inputPassword.getText().toString().trim();
                if (!email.isEmpty() && !password.isEmpty()) {
                    checkLogin(email, password);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_credentials), Toast.LENGTH_LONG).show();
                }
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register screen replaces this one in the same container and is put on the
                // back stack, so Back returns to login.
                FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.contentContainer,new RegisterFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only checks that the field is non-empty, untrimmed; the server decides whether
                // the address is valid.
                if (!inputEmail.getText().toString().isEmpty()) {
                    forgetPassword();
                } else inputEmail.setError("Please enter a valid email");

            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        google_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage ties the client's connect and disconnect to the activity and reports
        // failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The activity manages one client per id, and the next view builds its own.
        mGoogleApiClient.stopAutoManage(getActivity());
    }

    private void initializeViews(View v) {
        inputEmail = v.findViewById(R.id.email);
        inputPassword = v.findViewById(R.id.password);
        inputPassword.setTypeface(Typeface.DEFAULT);
        btnLogin = v.findViewById(R.id.btnLogIn);
        register = v.findViewById(R.id.register);
        forgetPassword = v.findViewById(R.id.forgetPassword);
        imgClose = v.findViewById(R.id.img_close);
        fbLogin = v.findViewById(R.id.fb);
        google_login = v.findViewById(R.id.google_login);
    }

    /**
     * Shows the dialog, then posts credentials built with the session under genericTag; the reply
     * arrives in mResultCallback.
     */
    private void checkLogin(final String email, final String password) {
        pDialog.setMessage(getResources().getString(R.string.logging_in));
        showDialog();
        String url = "https://store.example/api-login";
        mVolleyService.postDataVolley(url, ParameterManager.userLogin(session, email, password), RequestTags.genericTag);
    }

    /**
     * Same flow as login, but tagged genericTagOne so the callback handles it as a reset reply.
     */
    private void forgetPassword() {
        pDialog.setMessage(getResources().getString(R.string.dialog_wait));
        showDialog();
        String url = "https://store.example/api-user-forgotpassword";
        mVolleyService.postDataVolley(url, ParameterManager.forgetPassword(inputEmail.getText().toString()), RequestTags.genericTagOne);
    }

    /**
     * The guard stops a second show when a request is already in progress.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            result.getSignInAccount();
        }
    }

    /**
     * The result goes to the fragment's onActivityResult with RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    /**
     * Builds the callback shared by both requests; the tag passed with each request picks the
     * branch.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String tag) {
                // The reply can come after the screen is gone, with its dialog's window.
                if (!isAdded()) return;
                // Login reply: expects "success" and a "data" object holding "message", plus
                // "customer_data" with name, email and customer_id on success.
                if (tag.equals(RequestTags.genericTag)) {
                    Log.d(TAG, "Login Response: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        if (success == true) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String message = jsonObject1.getString("message");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("customer_data");
                            String name = jsonObject2.getString("name");
                            String email = jsonObject2.getString("email");
                            String id = jsonObject2.getString("customer_id");
                            // The session must hold the customer before the next screen opens.
                            session.createLoginSession(name, email, id);
                            if ("yes".equals(cartCall)) {
                                Intent intent = new Intent(getActivity(), PaymentMethodActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), MyAccountActivity.class);
                                startActivity(intent);
                            }

                            // Clears guest mode before the activity finishes.
                            AppController.isGuestLogin = false;
                            getActivity().finish();
                        } else {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String message = jsonObject1.getString("message");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        // A malformed reply is only logged; the dialog is still hidden below.
                        e.printStackTrace();
                    }
                } else if (tag.equals(RequestTags.genericTagOne)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        if (success == true) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String message = jsonObject1.getString("message");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        } else {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String message = jsonObject1.getString("message");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after either branch and any JSON failure, so the dialog closes on every
                // successful reply.
                hideDialog();
            }

            @Override
            public void notifyError(VolleyError error, String tag) {
                // Logged even after the fragment is detached; only the dialog step is skipped
                // then.
                Log.e(TAG, "Login Error: " + error.getMessage());
                if (!isAdded()) return;
                hideDialog();
            }
        };
    }

}
