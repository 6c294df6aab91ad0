/*
 * onCreateView builds the callback and the service, and reads the section and catId arguments into
 * isEdit and addressId. In edit mode it shows the dialog and requests the user's address list
 * under genericTag. saveAddress posts the trimmed field values to the add or edit endpoint under
 * genericTagOne. Both replies reach the same callback, which tells them apart by tag: genericTag
 * fills the form, and genericTagOne shows the server's message and closes the host activity on
 * success. The progress dialog is shared by both requests and hidden after every reply that
 * arrives while the fragment is attached.
 */
package com.quavivo.yallatawfeer.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The address form. Argument section "other" adds an address; section "edit" with catId (the int
 * address id) first fills the form from the address list and then saves over that address. A saved
 * address closes the screen, so AddressListActivity reloads its list in onRestart. The server
 * checks the fields and its message is shown when it refuses them.
 */
public class MyAddressFragment extends Fragment {
    private static final String TAG = "MyAddressFragment";
    private EditText edtFirstName, edtLastName, edtBuilding, edtFlat, edtRoad, edtBlock, edtCity, edtCountry;
    private Button btnSave;
    private ProgressDialog pDialog;
    private Session session;
    private IResult mResultCallback = null;
    private VolleyService mVolleyService;
    /**
     * Set once from the section argument; it picks both the toolbar title and the endpoint
     * saveAddress posts to.
     */
    private boolean isEdit;
    /**
     * The int catId argument as text, so it can be compared with the address_id strings of the
     * reply; e.g. catId 12 becomes "12".
     */
    private String addressId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_address, container, false);
        // The callback must exist before the VolleyService is built with it.
        initVolleyCallback();
        initializeViews(rootView);

        session = new Session(getActivity());
        mVolleyService = new VolleyService(mResultCallback, getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getResources().getString(R.string.loading));

        isEdit = "edit".equals(getArguments().getString("section"));
        // Bundle.getInt yields 0 when catId is absent, as in add mode, where addAddress does not
        // take this value.
        addressId = String.valueOf(getArguments().getInt("catId"));

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        new HandleToolbar().manageToolbar(getActivity().getApplicationContext(), toolbar,
                getResources().getString(isEdit ? R.string.edit_address : R.string.add_address), getActivity());

        // Only edit mode loads existing data; in add mode the form starts empty.
        if (isEdit) {
            pDialog.show();
            mVolleyService.postDataVolley("https://shop.example/api-user-getAddress", ParameterManager.getAddressList(session), RequestTags.genericTag);
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });

        return rootView;
    }

    private void initializeViews(View view) {
        edtFirstName = view.findViewById(R.id.edtFirstName);
        edtLastName = view.findViewById(R.id.edtLastName);
        edtBuilding = view.findViewById(R.id.edtBuilding);
        edtFlat = view.findViewById(R.id.edtFlat);
        edtRoad = view.findViewById(R.id.edtRoad);
        edtBlock = view.findViewById(R.id.edtBlock);
        edtCity = view.findViewById(R.id.edtCity);
        edtCountry = view.findViewById(R.id.edtCountry);
        btnSave = view.findViewById(R.id.btnSaveAddress);
    }

    /**
     * Every field is trimmed and sent as it is, empty or not.
     */
    private void saveAddress() {
        String firstName = edtFirstName.getText().toString().trim();
        String lastName = edtLastName.getText().toString().trim();
        String building = edtBuilding.getText().toString().trim();
        String flat = edtFlat.getText().toString().trim();
        String road = edtRoad.getText().toString().trim();
        String block = edtBlock.getText().toString().trim();
        String city = edtCity.getText().toString().trim();
        String country = edtCountry.getText().toString().trim();

        // The dialog's text switches to dialog_wait here and keeps it for any later showing.
        pDialog.setMessage(getResources().getString(R.string.dialog_wait));
        pDialog.show();
        // Both requests use genericTagOne, so the callback handles their replies the same way.
        if (isEdit) {
            mVolleyService.postDataVolley("https://shop.example/api-user-editAddress", ParameterManager.editAddress(session, addressId,
                    firstName, lastName, building, flat, road, block, city, country), RequestTags.genericTagOne);
        } else {
            mVolleyService.postDataVolley("https://shop.example/api-user-addAddress", ParameterManager.addAddress(session,
                    firstName, lastName, building, flat, road, block, city, country), RequestTags.genericTagOne);
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String tag) {
                // The reply can come after the screen is gone, with its dialog's window.
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (tag.equals(RequestTags.genericTag)) {
                        // The address being edited is the list entry with the same id.
                        JSONArray addresses = jsonObject.getJSONArray("addresses");
                        for (int i = 0; i < addresses.length(); i++) {
                            JSONObject item = addresses.getJSONObject(i);
                            // Entries with other ids are skipped; if none matches, the form stays
                            // empty, and if several match, the last one wins.
                            if (item.getString("address_id").equals(addressId)) {
                                edtFirstName.setText(item.getString("firstname"));
                                edtLastName.setText(item.getString("lastname"));
                                // The server's field names differ from the form's: address_2 fills
                                // building, address_1 fills flat and postcode fills block.
                                edtBuilding.setText(item.getString("address_2"));
                                edtFlat.setText(item.getString("address_1"));
                                edtRoad.setText(item.getString("road"));
                                edtBlock.setText(item.getString("postcode"));
                                edtCity.setText(item.getString("city"));
                                edtCountry.setText(item.getString("country"));
                            }
                        }
                    } else if (tag.equals(RequestTags.genericTagOne)) {
                        String message = jsonObject.getJSONObject("data").getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        // The message is shown whether or not the save succeeded; only success
                        // closes the host activity, and a refusal leaves the form as typed for
                        // another try.
                        if (jsonObject.getBoolean("success")) {
                            getActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both branches and after a parse failure, so an attached reply of
                // either kind, parsed or not, ends the wait.
                hideDialog();
            }

            @Override
            public void notifyError(VolleyError error, String tag) {
                // The log line is written even when the fragment is gone; only the dialog handling
                // needs it attached.
                Log.d(TAG, "Volley JSON postThat didn't work!");
                if (!isAdded()) return;
                hideDialog();
            }
        };
    }

    /**
     * Dismisses only a showing dialog, so calling it twice or before any show does nothing.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
