/*
 * Lists the session user's saved addresses, lets the user pick or delete one, and opens
 * MyAddressActivity to add more. onCreate builds the reply callback, the views, the session and an
 * empty list, and then requests the addresses. A single callback tells replies apart by request
 * tag: genericTag carries the list and genericTagOne carries a deletion. Pressing the select
 * button writes the chosen list position as selectedAddress into the addressValue preferences and
 * then finishes. Every return to this screen starts a fresh instance, so the list is fetched again
 * from scratch rather than merged.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.AddressAdaptor;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.models.UserAddress;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends AppCompatActivity {

    private String TAG = "AddressListActivity";

    /**
     * Null until initVolleyCallback runs, and both getUserAddress and deleteAddress hand it to a
     * new VolleyService, so neither may run before onCreate has set it.
     */
    private IResult mResultCallback = null;

    private ProgressDialog pDialog;

    private RelativeLayout rltBack, rltAddAddress;

    private ListView listAddress;

    private Button btnSelectAddress;
    private Session session;
    private TextView noAddress;

    /**
     * Filled only by the genericTag reply and never cleared here. A restarted activity starts with
     * a new empty list, so a reload does not double the entries.
     */
    private ArrayList<UserAddress> userAddresses;

    /**
     * Stays null until a list reply with at least one parsed address arrives.
     */
    private AddressAdaptor addressAdaptor;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.address_list_activity);

        initVolleyCallback();

        initializeViews();
        session = new Session(getApplicationContext());

        userAddresses = new ArrayList<>();

        // The select-button listener captures this editor, and nothing is written until that
        // click.
        final SharedPreferences.Editor editor = getSharedPreferences("addressValue", MODE_PRIVATE).edit();

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));

        // The dialog must already exist at this point because getUserAddress shows it.
        getUserAddress();

        rltBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressListActivity.this.finish();
            }
        });

        rltAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MyAddressActivity.class);
                // Passes section=other to MyAddressActivity; coming back from it triggers
                // onRestart, which reloads this list.
                intent.putExtra("section", "other");
                startActivity(intent);
            }
        });

        btnSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no addresses the adapter was never created, so this check also avoids
                // reading a null adapter. The stored value is a list position, for example 2 for
                // the third address, not an address id.
                if(userAddresses.size()>0) {
                    int selectedAddress = addressAdaptor.getSelectedPosition();
                    editor.putInt("selectedAddress", selectedAddress);
                    // commit writes synchronously, so the value is stored before finish returns to
                    // the previous screen.
                    editor.commit();
                }
                AddressListActivity.this.finish();
            }
        });

    }

    private void initializeViews(){
        rltBack = findViewById(R.id.rltBackView);
        rltAddAddress = findViewById(R.id.rltAddAddress);

        listAddress = findViewById(R.id.addressList);

        noAddress = findViewById(R.id.noAddressFound);

        btnSelectAddress = findViewById(R.id.btnAddress);
    }

    private void getUserAddress(){
        VolleyService mVolleyService = new VolleyService(mResultCallback, this);
        pDialog.show();
        mVolleyService.postDataVolley("https://shop.example/api-user-getAddress", ParameterManager.getAddressList(session), RequestTags.genericTag);
    }

    /**
     * The reply comes back under genericTagOne, which lets the shared callback tell it apart from
     * a list load.
     */
    public void deleteAddress(String addressId){
        VolleyService mVolleyService = new VolleyService(mResultCallback, this);
        pDialog.show();
        mVolleyService.postDataVolley("https://shop.example/api-user-deleteAddress", ParameterManager.removeAddress(session, addressId), RequestTags.genericTagOne);
    }

    // Restart the activity so the address list is reloaded on return
    @Override
    protected void onRestart() {
        super.onRestart();
        Intent intent = new Intent(getApplicationContext(), AddressListActivity.class);
        finish();
        startActivity(intent);
    }

    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestTag) {
                // A reply with any tag other than these two only reaches the dismiss at the end.
                if(requestTag.equals(RequestTags.genericTag)) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        JSONArray addresses = jsonResponse.getJSONArray("addresses");
                        for (int i = 0; i < addresses.length(); i++) {
                            // This inner catch skips one malformed entry, for example an item
                            // missing road, and the loop keeps the rest. The outer catch covers a
                            // reply with no addresses array, which leaves the list empty.
                            try {
                                JSONObject item = addresses.getJSONObject(i);

                                UserAddress address = new UserAddress();
                                address.setId(item.getString("address_id"));
                                // The name comes from the session rather than the reply, so every
                                // address gets the same name.
                                address.setName(session.getUserName());
                                address.setFirstName(item.getString("firstname"));
                                address.setLastName(item.getString("lastname"));
                                // address_2 feeds the building number and address_1 the flat
                                // number, and the reply's postcode below is stored as the block
                                // number.
                                address.setBuildingNo( item.getString("address_2") );
                                address.setFlatNo( item.getString("address_1") );
                                address.setRoadNo(item.getString("road"));
                                address.setBlockNo(item.getString("postcode"));
                                address.setCity(item.getString("city"));
                                address.setCountry(item.getString("country"));

                                userAddresses.add(address);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty result, including one emptied by parse errors, shows the no-address
                    // text, hides the list and leaves the adapter null.
                    if(userAddresses.size()<1) {
                        noAddress.setVisibility(View.VISIBLE);
                        listAddress.setVisibility(View.GONE);
                    } else {
                        addressAdaptor = new AddressAdaptor(AddressListActivity.this, getApplicationContext(), userAddresses, false);
                        listAddress.setAdapter(addressAdaptor);
                    }
                } else if(requestTag.equals(RequestTags.genericTagOne)) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        // getBoolean throws when success is missing, which lands in the catch with
                        // no toast, and a false status also shows nothing.
                        boolean status = jsonResponse.getBoolean("success");
                        if(status) {
                            addressAdaptor.notifyDataSetChanged();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.successfully_removed), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for every tag and after parse failures, so a success reply always closes
                // the dialog opened by either request.
                pDialog.dismiss();
            }

            @Override
            public void notifyError(VolleyError error, String requestTag) {
                Log.d(TAG, "Volley JSON postThat didn't work!");
                // A failure of either request only logs and closes the dialog, and the list stays
                // as it was.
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
        // Closes a dialog still open from a pending request as the screen finishes.
        hideDialog();
    }
}
