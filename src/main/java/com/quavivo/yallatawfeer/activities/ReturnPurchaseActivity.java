/*
 * Requests the return of one product of an order. Opened from an order's product row
 * (OrderDetailAdaptor) with the extras orderId and productId. The reasons come from the server
 * (genericTag); the request goes out under genericTagOne, and once the server has it the return
 * list opens.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnPurchaseActivity extends AppCompatActivity {

    private String TAG = "ReturnPurchaseActivity";
    private IResult mResultCallback = null;
    private VolleyService mVolleyService;
    private ProgressDialog pDialog;
    private Session session;
    private String orderId, productId;
    private Spinner spinnerReason;
    private EditText edtQuantity;
    private RadioGroup radioOpened;
    /**
     * The reasons list backs the spinner. Each reasons response appends to it without clearing,
     * and onCreate sends that request once.
     */
    private ArrayList<String> reasons = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_purchase);

        // This must come before the VolleyService is created below, because the service receives
        // mResultCallback as it is at that point.
        initVolleyCallback();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        HandleToolbar handleToolbar = new HandleToolbar();
        handleToolbar.manageToolbar(getApplicationContext(), toolbar, getResources().getString(R.string.return_purchase), this);

        session = new Session(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));
        mVolleyService = new VolleyService(mResultCallback, this);

        // getStringExtra returns null for an absent extra. Both ids are then shown and sent
        // exactly as received.
        orderId = getIntent().getStringExtra("orderId");
        productId = getIntent().getStringExtra("productId");

        TextView txtOrderId = (TextView) findViewById(R.id.orderNo);
        // A missing orderId shows as the order_id text followed by "null", because string
        // concatenation renders null as "null".
        txtOrderId.setText(getResources().getString(R.string.order_id) + orderId);
        spinnerReason = (Spinner) findViewById(R.id.spinnerReason);
        edtQuantity = (EditText) findViewById(R.id.edtQuantity);
        radioOpened = (RadioGroup) findViewById(R.id.radioOpened);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmitReturn);

        // The dialog covers the reasons load, and hideDialog in either callback closes it.
        pDialog.show();
        mVolleyService.postDataVolley("https://shop.example/api-return-reasons", ParameterManager.returnReasons(), RequestTags.genericTag);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no reasons loaded, for example before the response or after a failed one,
                // there is no selected item and an empty reason is sent.
                String reason = spinnerReason.getSelectedItem() == null ? "" : spinnerReason.getSelectedItem().toString();
                // Anything other than the Yes button being checked, including no selection, is
                // sent as "No".
                String opened = radioOpened.getCheckedRadioButtonId() == R.id.radioOpenedYes ? "Yes" : "No";
                pDialog.show();
                // The quantity goes out as the raw text of the field, so an empty field sends an
                // empty string.
                mVolleyService.postDataVolley("https://shop.example/api-return-add", ParameterManager.returnRequest(session, orderId, productId,
                        edtQuantity.getText().toString(), reason, opened), RequestTags.genericTagOne);
            }
        });
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                // The dialog closes before parsing so it also goes away when the response is
                // malformed.
                hideDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The tag tells the two requests apart: genericTag carries the reasons list
                    // and genericTagOne carries the result of the return request.
                    if (requestType.equals(RequestTags.genericTag)) {
                        JSONArray reasonArray = jsonObject.getJSONArray("reasons");
                        for (int i = 0; i < reasonArray.length(); i++) {
                            reasons.add(reasonArray.getString(i));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(ReturnPurchaseActivity.this, android.R.layout.simple_spinner_item, reasons);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerReason.setAdapter(adapter);
                    } else if (requestType.equals(RequestTags.genericTagOne)) {
                        // The server's message is shown whether or not the request succeeded, so
                        // data.message must be present either way or the JSONException branch
                        // runs.
                        Toast.makeText(getApplicationContext(), jsonObject.getJSONObject("data").getString("message"), Toast.LENGTH_LONG).show();
                        if (jsonObject.getBoolean("success")) {
                            Intent intent = new Intent(getApplicationContext(), ReturnListActivity.class);
                            intent.putExtra("launchTuotorial", "no");
                            // On success the return list opens with launchTuotorial "no", and
                            // finish() removes this form so back does not return to it.
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the dialog is already closed and the form
                    // stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                // On a network error the user sees only the dialog closing; no message is shown.
                Log.d(TAG, "Volley JSON postThat didn't work!");
                hideDialog();
            }
        };
    }

    /**
     * The isShowing check makes this a no-op when no dialog is up, so both callbacks and
     * onBackPressed can call it freely.
     */
    private void hideDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This closes the loading dialog if a request is still pending when the user leaves the
        // screen.
        hideDialog();
    }
}
