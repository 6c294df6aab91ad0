/*
 * Fetches a block of HTML text from the server and shows it in a WebView under a toolbar titled
 * with the about-us string. onCreate builds the reply callback first, then the toolbar and the
 * loading dialog, and only then sends the request. That order matters because the VolleyService is
 * constructed with mResultCallback and would otherwise be given null. A successful reply loads the
 * description field of the JSON as HTML, and a failed one only logs. Both paths close the loading
 * dialog that onCreate showed.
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

public class AboutUsActivity extends AppCompatActivity {

    private String TAG = "AboutUsActivity";

    /**
     * Stays null until initVolleyCallback runs, so it must be set before any VolleyService is
     * built from it.
     */
    private IResult mResultCallback = null;
    /**
     * Holds the R.id.aboutUs WebView, and the success callback writes the fetched
     * HTML into it.
     */
    private WebView aboutUs;

    private ProgressDialog pDialog;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.about_us_activity);

        initVolleyCallback();

        HandleToolbar handleToolbar = new HandleToolbar();
        Toolbar toolbar = findViewById(R.id.toolbar);
        handleToolbar.manageToolbar(getApplicationContext(), toolbar, getResources().getString(R.string.about_us), AboutUsActivity.this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));

        aboutUs = findViewById(R.id.aboutUs);
        VolleyService mVolleyService = new VolleyService(mResultCallback, this);
        pDialog.show();
        mVolleyService.postDataVolley("https://shop.example/api-information-page", ParameterManager.aboutUs(), RequestTags.genericTag);
    }

    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestTag) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    aboutUs.getSettings().setJavaScriptEnabled(true);
                    aboutUs.loadDataWithBaseURL("", jsonResponse.getString("description"), "text/html", "UTF-8", "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }

            @Override
            public void notifyError(VolleyError error, String requestTag) {
                Log.d(TAG, "Volley JSON postThat didn't work!");
                hideDialog();
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideDialog();
    }

    /**
     * Dismisses only when a dialog exists and is showing, so it can be called from both the error
     * path and onBackPressed without checks at the call site.
     */
    private void hideDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

}
