/*
 * Shows the details of one returned purchase, or instead a timed walkthrough over its fields. Both
 * ids come from the host activity's intent. When the static showTutorial flag is set, a handler
 * runs a series of delayed tutorial steps and no data is requested; the last step clears the flag,
 * so the next build of the view loads the data. Otherwise a request is posted, and the callback
 * from initVolleyCallback parses the reply into the text views and then hides the dialog.
 * onDestroyView drops any steps still queued.
 */
package com.quavivo.yallatawfeer.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ReturnDetailsFragment extends Fragment {
    private String TAG = "PrivacyPolicy";

    private IResult mResultCallback = null;
    private TextView txtOrderId, txtDate, txtUserName, txtEmail, txtPhone, txtProductName, txtQuantity, txtReason, txtOpened, txtOrderDate;
    private String returnId, orderId;
    private ProgressDialog pDialog;
    private Session session;
    private TuotorialManager tuotorialManager;
    /**
     * Static, so it is shared by every instance and stays set until the last tutorial step clears
     * it.
     */
    public static boolean showTutorial;
    /**
     * Queues the tutorial steps; emptied in onDestroyView.
     */
    private Handler handler;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.reurn_details, container, false);
        // The callback is built first so it already exists when the VolleyService is created in
        // the non-tutorial branch.
        initVolleyCallback();
        initializeViews(view);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        new HandleToolbar().manageToolbar(getActivity(), toolbar, getResources().getString(R.string.return_purchase), getActivity());

        session = new Session(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getResources().getString(R.string.loading));

        handler = new Handler();
        tuotorialManager = new TuotorialManager(getActivity(), getActivity());
        // The ids are read from the activity's intent, not from the fragment's arguments; either
        // is null when its extra is missing.
        Intent intent = getActivity().getIntent();
        returnId = intent.getStringExtra("returnId");
        orderId = intent.getStringExtra("orderId");
        if (showTutorial) {
            // Steps are timed from this moment: 200 ms, 2 s, 4 s and 6 s, and each tip stays up
            // until the next step replaces or hides it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Each step first checks AppController.isStopTutorial, so once the tutorial is
                    // stopped every later step skips its work.
                    if (!AppController.isStopTutorial) {
                        tuotorialManager.buildTutorial(view.findViewById(R.id.orderNo), getResources().getString(R.string.return_purchase),
                                getResources().getString(R.string.return_history_content));
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 200);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!AppController.isStopTutorial) {
                        // The previous tip is hidden before the next one is built, so only one
                        // shows at a time.
                        tuotorialManager.hideTutorial();
                        tuotorialManager.buildTutorial(view.findViewById(R.id.customerName), getResources().getString(R.string.return_purchase),
                                getResources().getString(R.string.return_history_content));
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 2000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        tuotorialManager.buildTutorial(view.findViewById(R.id.customerName), getResources().getString(R.string.return_purchase),
                                getResources().getString(R.string.return_history_content));
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 4000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!AppController.isStopTutorial) {
                        tuotorialManager.hideTutorial();
                        // Clearing the flag here means the next onCreateView takes the
                        // data-loading branch.
                        showTutorial = false;
                    } else {

                        handler.removeMessages(0);
                    }
                }
            }, 6000);

        } else {
            // Created only in this branch, since the tutorial path sends no request.
            VolleyService mVolleyService = new VolleyService(mResultCallback, getActivity());
            pDialog.show();
            // The ids are passed on as read, even if null, together with the session.
            mVolleyService.postDataVolley("https://shop.example/api-return-detail", ParameterManager.returnHistoryDetails(session, returnId, orderId), RequestTags.genericTag);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tutorial steps still pending would run on the gone screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Binds the text views that the reply fills; orderNo and customerName are also the tutorial's
     * targets.
     */
    private void initializeViews(View view) {

        txtOrderId = (TextView) view.findViewById(R.id.orderNo);
        txtDate = (TextView) view.findViewById(R.id.returnDate);
        txtUserName = (TextView) view.findViewById(R.id.customerName);
        txtEmail = (TextView) view.findViewById(R.id.email);
        txtPhone = (TextView) view.findViewById(R.id.phone);
        txtProductName = (TextView) view.findViewById(R.id.productName);
        txtQuantity = (TextView) view.findViewById(R.id.totalQuantity);
        txtReason = (TextView) view.findViewById(R.id.returnReason);
        txtOpened = (TextView) view.findViewById(R.id.openedStatus);
        txtOrderDate = (TextView) view.findViewById(R.id.orderDate);
    }


    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String tag) {
                // The reply can come after the screen is gone, with its dialog's window.
                if (!isAdded()) return;
                try {
                    // All fields are read from the top level of the reply. The first missing key
                    // throws, so earlier fields stay filled while that one and all later ones keep
                    // their previous text.
                    JSONObject jsonObject = new JSONObject(response);
                    // The order id is shown after the localized order label.
                    txtOrderId.setText(getResources().getString(R.string.order_id) + jsonObject.getString("order_id"));
                    txtDate.setText(jsonObject.getString("date_added"));
                    txtOrderDate.setText(jsonObject.getString("date_ordered"));
                    // First and last name are joined with a single space.
                    txtUserName.setText(jsonObject.getString("firstname") + " " + jsonObject.getString("lastname"));
                    txtEmail.setText(jsonObject.getString("email"));
                    txtPhone.setText(jsonObject.getString("telephone"));
                    txtProductName.setText(jsonObject.getString("product"));
                    txtQuantity.setText(jsonObject.getString("quantity"));
                    txtReason.setText(jsonObject.getString("reason"));
                    txtOpened.setText(jsonObject.getString("opened"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a parse failure too, since the catch does not return.
                hideDialog();
            }

            @Override
            public void notifyError(VolleyError error, String tag) {
                Log.d(TAG, "Volley JSON postThat didn't work!");
                // The log line is written even after the screen is gone; no error is shown to the
                // user.
                if (!isAdded()) return;
                hideDialog();
            }
        };
    }


    private void hideDialog() {
        // Only a dialog that exists and is visible gets dismissed.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
