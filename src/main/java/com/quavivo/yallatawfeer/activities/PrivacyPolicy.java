/*
 * Shows a privacy policy page. onCreate builds the toolbar and a loading dialog, then posts a
 * request whose JSON reply goes to the callback built by initVolleyCallback. On success, the
 * reply's description field is rendered as HTML in a WebView; on error, only a log line is
 * written. The progress dialog is shown before the request and dismissed on both outcomes, or when
 * the user backs out.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicy extends AppCompatActivity {

    private WebView privacyPolicy;
    private String TAG = "PrivacyPolicy";
    private IResult mResultCallback = null;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);

        // Volley's Callback
        initVolleyCallback();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        HandleToolbar handleToolbar = new HandleToolbar();

        handleToolbar.manageToolbar(getApplicationContext(), toolbar, getResources().getString(R.string.privacy_policy),this);


        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));

        privacyPolicy = (WebView) findViewById(R.id.aboutUs);
        // The service is handed the reference mResultCallback holds at this moment, so
        // initVolleyCallback must have run earlier in onCreate.
        VolleyService mVolleyService = new VolleyService(mResultCallback, this);
        pDialog.show();
        mVolleyService.postDataVolley("https://shop.example/api-information-page", ParameterManager.privacyPolicy(), RequestTags.genericTag);
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {

                try {
                    JSONObject privacyInfo = new JSONObject(response);
                    // JavaScript is switched on before the HTML is loaded so scripts inside the
                    // description can run.
                    privacyPolicy.getSettings().setJavaScriptEnabled(true);
                    privacyPolicy.loadDataWithBaseURL("", privacyInfo.getString("description"), "text/html", "UTF-8", "");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Dismissing after the try block means the dialog closes even when the reply is
                // not valid JSON or lacks description.
                pDialog.dismiss();


            }

            @Override
            public void notifyError(VolleyError volleyError, String requestType) {
                Log.d(TAG, "Volley JSON postThat didn't work!");
                hideDialog();
            }
        };
    }

    private void hideDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also closes the dialog if the user leaves while the request is still pending.
        hideDialog();
    }


}
