/*
 * Shows one product return. onCreate reads returnId and orderId from the launching intent, then
 * either plays a timed tutorial over the layout or posts those ids with the session to the server.
 * The callback from initVolleyCallback fills ten TextViews from the flat JSON reply and hides the
 * loading dialog. The static showTutorial flag, shared by every instance, chooses the branch and
 * is reset to false when the tutorial ends; AppController.isStopTutorial lets the pending tutorial
 * steps stand down.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.helper.TuotorialManager;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnDetailsActivity extends AppCompatActivity {

    private String TAG = "PrivacyPolicy";
    private IResult mResultCallback = null;
    private ProgressDialog pDialog;
    private Session session;
    private TextView txtOrderId;
    private TextView txtDate;
    private TextView txtUserName;
    private TextView txtEmail;
    private TextView txtPhone;
    private TextView txtProductName;
    private TextView txtQuantity;
    private TextView txtReason;
    private TextView txtOpened;
    private String returnId;
    private String orderId;

    private TextView txtOrderDate;
    private TuotorialManager tuotorialManager;
    private Handler handler;
    /**
     * Public and static, so it can be set from outside and keeps its value between launches; while
     * it is true no data is requested.
     */
    public static boolean showTutorial;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reurn_details);

        // Volley's Callback
        initVolleyCallback();
        // Views must be bound before any reply can arrive, since the callback writes straight into
        // them.
        initializeViews();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        HandleToolbar handleToolbar = new HandleToolbar();

        handleToolbar.manageToolbar(getApplicationContext(), toolbar, getResources().getString(R.string.return_purchase), this);
        session = new Session(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));
        handler = new Handler();
        tuotorialManager = new TuotorialManager(this, getApplicationContext());
        Intent intent = getIntent();
        // Either extra may be null if the launching intent lacks it; both are passed as they are
        // to ParameterManager.returnHistoryDetails.
        returnId = intent.getStringExtra("returnId");
        orderId = intent.getStringExtra("orderId");
        // Tutorial branch: the handler posts four steps from the same moment, at 200, 2000, 4000
        // and 6000 ms, each later one hiding the previous highlight; no request is sent here, so
        // the dialog is never shown.
        if (showTutorial) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each step rechecks AppController.isStopTutorial when it runs, so a step that
                    // runs after the flag is set builds no highlight.
                    if (!AppController.isStopTutorial)
                        tuotorialManager.buildTutorial(findViewById(R.id.orderNo), getResources().getString(R.string.return_purchase), getResources().getString(R.string.return_history_content));
                    else
                        handler.removeMessages(0);
                }
            }, 200);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        // The 2000 ms step moves the highlight from the order number to the
                        // customer name.
                        tuotorialManager.buildTutorial(findViewById(R.id.customerName), getResources().getString(R.string.return_purchase), getResources().getString(R.string.return_history_content));
                    } else
                        handler.removeMessages(0);
                }
            }, 2000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        tuotorialManager.buildTutorial(findViewById(R.id.customerName), getResources().getString(R.string.return_purchase), getResources().getString(R.string.return_history_content));
                    } else
                        handler.removeMessages(0);
                }
            }, 4000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        // The last step clears the flag, so the next launch of this screen fetches
                        // real data unless the flag is set again.
                        showTutorial = false;
                    } else
                        handler.removeMessages(0);
                }
            }, 6000);

        } else {
            // Constructed after initVolleyCallback so it holds the callback rather than null.
            VolleyService mVolleyService = new VolleyService(mResultCallback, this);
            pDialog.show();
            mVolleyService.postDataVolley("https://shop.example/api-return-detail", ParameterManager.returnHistoryDetails(session, returnId, orderId), RequestTags.genericTag);


        }
    }

    private void initializeViews() {
        txtOrderId = (TextView) findViewById(R.id.orderNo);
        txtDate = (TextView) findViewById(R.id.returnDate);
        txtUserName = (TextView) findViewById(R.id.customerName);
        txtEmail = (TextView) findViewById(R.id.email);
        txtPhone = (TextView) findViewById(R.id.phone);
        txtProductName = (TextView) findViewById(R.id.productName);
        txtQuantity = (TextView) findViewById(R.id.totalQuantity);
        txtReason = (TextView) findViewById(R.id.returnReason);
        txtOpened = (TextView) findViewById(R.id.openedStatus);
        txtOrderDate = (TextView) findViewById(R.id.orderDate);

    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {

                try {
                    JSONObject returnDetails = new JSONObject(response);
                    // Every field is read with getString, so the first missing key throws and
                    // leaves that view and all later ones unchanged, while the dialog still closes
                    // afterwards; the order id is shown after the order_id label text.
                    txtOrderId.setText(getResources().getString(R.string.order_id) + returnDetails.getString("order_id"));
                    txtDate.setText(returnDetails.getString("date_added"));
                    txtOrderDate.setText(returnDetails.getString("date_ordered"));
                    // First and last name are joined with one space.
                    txtUserName.setText(returnDetails.getString("firstname") + " " + returnDetails.getString("lastname"));
                    txtEmail.setText(returnDetails.getString("email"));
                    txtPhone.setText(returnDetails.getString("telephone"));
                    txtProductName.setText(returnDetails.getString("product"));
                    txtQuantity.setText(returnDetails.getString("quantity"));
                    txtReason.setText(returnDetails.getString("reason"));
                    txtOpened.setText(returnDetails.getString("opened"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                hideDialog();
            }

            @Override
            public void notifyError(VolleyError volleyError, String requestType) {
                Log.d(TAG, "Volley JSON postThat didn't work!");
                // On network failure the views are left as they are and only a log line is
                // written.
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
        // Closes the dialog if the user leaves while the request is pending.
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tutorial steps still pending end with the screen.
        handler.removeCallbacksAndMessages(null);
    }
}
