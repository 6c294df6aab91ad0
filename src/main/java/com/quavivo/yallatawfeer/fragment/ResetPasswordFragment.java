/*
 * Lets the user ask for a password reset by entering an email or a phone number. The reset button
 * starts disabled and is enabled while the field holds any non-space text. Each edit also swaps
 * the button's click listener, so a click either marks the field with an error or calls
 * forgetPassword with the cleaned value kept in inputnewEmail. forgetPassword shows the dialog and
 * posts that value, and the callback from initVolleyCallback then shows a toast, leaves the screen
 * on success and hides the dialog. The close icon pops the back stack.
 */
package com.quavivo.yallatawfeer.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordFragment extends Fragment {
    private static final String TAG = "ResetPasswordFragment";
    private EditText inputEmail;
    private ProgressDialog pDialog;
    private Button forgetPassworBtn;
    /**
     * The last cleaned field value, set on each edit and read when the request is sent.
     */
    String inputnewEmail;
    ImageView imgClose;

    private IResult mResultCallback = null;
    private VolleyService mVolleyService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_reset_password, container, false);

        inputEmail = (EditText) rootView.findViewById(R.id.email);

        forgetPassworBtn = (Button) rootView.findViewById(R.id.btnReset);
        imgClose = (ImageView) rootView.findViewById(R.id.img_close);
        pDialog = new ProgressDialog(getContext());
        // Runs before the VolleyService is built, so the service receives the finished callback
        // rather than null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the back stack, returning to whatever screen added this one.
                getFragmentManager().popBackStack();
            }
        });


        forgetPassworBtn.setEnabled(false);
        // An alpha of 128 out of 255 draws the disabled button at about half opacity; 255 restores
        // it.
        forgetPassworBtn.getBackground().setAlpha(128);

        inputEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputnewEmail = inputEmail.getText().toString().trim().replaceAll(" +", "");
                Log.d(TAG, "afterTextChanged: "+inputnewEmail);
                // An empty value disables the button again, so a cleared field cannot be sent.
                if (!inputnewEmail.isEmpty()) {

                    forgetPassworBtn.setEnabled(true);
                    forgetPassworBtn.getBackground().setAlpha(255);
                    if (!Patterns.EMAIL_ADDRESS.matcher(inputnewEmail).matches() && !Patterns.PHONE.matcher(inputnewEmail).matches()) {


                        // Replacing the listener on every edit keeps the click action in step with
                        // the latest value.
                        forgetPassworBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Rechecked at click time against the current value; while it is
                                // still invalid, the field shows the email error.
                                if (!Patterns.EMAIL_ADDRESS.matcher(inputnewEmail).matches() && !Patterns.PHONE.matcher(inputnewEmail).matches()) {
                                    inputEmail.setError(getResources().getString(R.string.valid_Email));
                                } else {
                                    inputEmail.setError(getResources().getString(R.string.valid_Phone));
                                }
                            }
                        });
                    } else {

                        forgetPassworBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                forgetPassword();
                            }
                        });

                    }
                } else {
                    forgetPassworBtn.setEnabled(false);
                    forgetPassworBtn.getBackground().setAlpha(128);
                }

            }
        });

        return rootView;
    }

    //For fogetpassword

    private void forgetPassword() {
        pDialog.setMessage(getResources().getString(R.string.dialog_wait));
        showDialog();
        // Sent with genericTagOne, which selects the reset branch of the callback.
        mVolleyService.postDataVolley("https://shop.example/api-user-forgotpassword", ParameterManager.forgetPassword(inputnewEmail), RequestTags.genericTagOne);

    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    void initVolleyCallback() {

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String tag) {
                Log.d(TAG, "notifySuccess: ");
                // The reply can come after the screen is gone, with its dialog's window.
                if (!isAdded()) return;

                // Replies are routed by tag. This screen only sends genericTagOne, so the
                // genericTag branch only logs the reply's flag.
                if (tag.equals(RequestTags.genericTag)) {
                    Log.d(TAG, "notifySuccess: genericTag");

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("success")) {
                            Log.d(TAG, "notifySuccess: fail");
                        } else {
                            Log.d(TAG, "notifySuccess: success");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (tag.equals(RequestTags.genericTagOne)) {
                    try {
                        Log.d(TAG, "notifySuccess: genericTagOne");
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("success")) {
                            Log.d(TAG, "notifySuccess: success");
                            Toast.makeText(getContext(), getResources().getString(R.string.Reset_SuccessFully), Toast.LENGTH_LONG).show();
                            // On success the toast is shown and the back stack is popped, which
                            // closes this screen.
                            getFragmentManager().popBackStack();
                        } else {
                            // Any reply with success false is reported as no record found, without
                            // the server's own message.
                            Toast.makeText(getContext(), getResources().getString(R.string.no_record_found), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after every tag branch and after a parse failure, since the catch blocks do
                // not return.
                hideDialog();

            }

            @Override
            public void notifyError(VolleyError error, String tag) {
                // No message is shown for a failed request; the dialog is only hidden, so the form
                // can be used again.
                if (!isAdded()) return;
                hideDialog();
            }
        };
    }


}
