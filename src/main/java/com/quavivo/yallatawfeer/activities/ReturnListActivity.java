/*
 * Lists the user's product returns. onCreate reads the required launchTuotorial extra: "yes" fills
 * the list with one hard-coded row through DummyReturnHistoryAdaptor and sends nothing, while any
 * other value posts the session to the server. The callback from initVolleyCallback turns the
 * reply's returns array into ReturnList items and binds them through ReturnHistoryAdaptor.
 * Pressing back sets AppController.isStopTutorial, the flag that tutorial steps such as those in
 * ReturnDetailsActivity check before running.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.DummyReturnHistoryAdaptor;
import com.quavivo.yallatawfeer.adapters.ReturnHistoryAdaptor;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.models.ReturnList;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnListActivity extends AppCompatActivity {

    private String TAG = "PrivacyPolicy";
    private IResult mResultCallback = null;
    private ProgressDialog pDialog;
    private Session session;
    private ListView listReturn;
    private ReturnHistoryAdaptor returnHistoryAdaptor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_list);

        // Volley's Callback
        initVolleyCallback();

        Toolbar toolbar = findViewById(R.id.toolbar);

        HandleToolbar handleToolbar = new HandleToolbar();

        handleToolbar.manageToolbar(getApplicationContext(), toolbar, getResources().getString(R.string.return_purchase), this);
        session = new Session(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        // Callers must supply extras with this key; without them, getString or equals fails with a
        // NullPointerException.
        String launchTuotorialValue =  extras.getString("launchTuotorial");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));
        listReturn =  findViewById(R.id.listReturns);
        // In the tutorial branch the loading dialog is never shown, so there is nothing to
        // dismiss.
        if(launchTuotorialValue.equals("yes")){
            ArrayList<ReturnList> returnLists = new ArrayList<>();
           ReturnList returnListValue = new ReturnList();
            returnListValue.setReturn_id("2");
            returnListValue.setOrder_id("74");
            returnListValue.setProduct_name("Dummy Product");
            returnListValue.setQuantity("2");
            returnListValue.setImage("");
            returnListValue.setStatus("");
            returnListValue.setDate_added("23, 11, 2016");
            returnLists.add(returnListValue);
            // This adapter also receives the activity itself, unlike ReturnHistoryAdaptor, which
            // gets only the application context.
            DummyReturnHistoryAdaptor dummyReturnHistoryAdaptor  = new DummyReturnHistoryAdaptor(getApplicationContext(),this,returnLists);
            listReturn.setAdapter(dummyReturnHistoryAdaptor);

        }else{
            VolleyService mVolleyService = new VolleyService(mResultCallback, this);
            pDialog.show();
            mVolleyService.postDataVolley("https://shop.example/api-return-listing", ParameterManager.returnHistory(session), RequestTags.genericTag);

        }
    }

    void initVolleyCallback() {
        // The list is created once and captured by the callback, so every success reply appends to
        // the same list; this screen sends one request, so it holds one reply's rows.
        final ArrayList<ReturnList> returnLists = new ArrayList<>();
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONArray returns = jsonResponse.getJSONArray("returns");
                    // Rows are added one by one, so if the third object lacks a key such as image,
                    // the first two are kept and the loop stops there.
                    for (int i = 0; i < returns.length(); i++) {
                        JSONObject returnValues = returns.getJSONObject(i);
                        ReturnList returnList = new ReturnList();
                        returnList.setReturn_id(returnValues.getString("return_id"));
                        returnList.setOrder_id(returnValues.getString("order_id"));
                        returnList.setProduct_name(returnValues.getString("product_name"));
                        returnList.setQuantity(returnValues.getString("quantity"));
                        returnList.setImage(returnValues.getString("image"));
                        returnList.setStatus(returnValues.getString("status"));
                        returnList.setDate_added(returnValues.getString("date_added"));
                        returnLists.add(returnList);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The adapter is set after the catch, so a partial or empty list is still shown
                // when parsing fails, for example an empty list if returns is missing.
                returnHistoryAdaptor = new ReturnHistoryAdaptor(getApplicationContext(), returnLists);
                listReturn.setAdapter(returnHistoryAdaptor);
                // This reply only follows the request sent right after pDialog.show(), so the
                // dialog is showing here.
                pDialog.dismiss();


            }

            @Override
            public void notifyError(VolleyError volleyError, String requestType) {
                Log.d(TAG, "Volley JSON postThat didn't work!");
                hideDialog();
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set before leaving so any pending tutorial step elsewhere sees the stop flag and builds
        // nothing.
        AppController.isStopTutorial = true;
        hideDialog();
    }
    private void hideDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }
}
