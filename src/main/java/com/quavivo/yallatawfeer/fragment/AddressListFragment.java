/*
 * Lists the user's saved addresses fetched from a server and lets the user pick one, add one or
 * delete one. onCreateView builds the Volley callback first, then finds the views, creates the
 * progress dialog and sends the fetch; the reply fills userAddresses and an AddressAdaptorNew, or
 * shows the empty-list message. Select saves the adaptor's chosen position under "selectedAddress"
 * in the "addressValue" preferences and pops back. Both requests share one callback and one
 * ProgressDialog, and the callback tells them apart by tag: genericTag for the list and
 * genericTagOne for a delete.
 */
package com.quavivo.yallatawfeer.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adaptorNew.AddressAdaptorNew;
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

public class AddressListFragment extends Fragment {
    private RelativeLayout rltBack, rltAddAddress;
    private ListView listAddress;
    private Session session;
    private TextView noAddress;
    private AddressAdaptorNew addressAdaptor;
    private Button btnSelectAddress;
    /**
     * Filled only by the list reply, in server order, so its indexes match the adaptor positions
     * that the select button stores.
     */
    private ArrayList<UserAddress> userAddresses;
    private String TAG = "AddressListActivity";
    private ProgressDialog pDialog;
    /**
     * Each VolleyService takes this at construction, so it must be set before any request is
     * built.
     */
    private IResult mResultCallback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.address_list_activity, container, false);
        // Runs before getUserAddress so that the service created there receives a callback that is
        // not null.
        initVolleyCallback();

        initializeViews(rootView);
        session = new Session(getActivity());
        userAddresses = new ArrayList<>();
        SharedPreferences addressValue = getActivity().getSharedPreferences("addressValue", Context.MODE_PRIVATE);
        // Created once and captured by the select listener, which writes through it.
        final SharedPreferences.Editor editor = addressValue.edit();
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getResources().getString(R.string.loading));
        // pDialog must already exist here, because getUserAddress shows it.
        getUserAddress();

        rltBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        rltAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putString("section", "other");
                MyAddressFragment fragment = new MyAddressFragment();
                fragment.setArguments(args);
                transaction.addToBackStack(null);
                transaction.replace(R.id.contentContainer, fragment).commit();
            }
        });

        btnSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adaptor is built only when the reply held at least one address, so the
                // position is read only when the list is not empty; the screen pops back in both
                // cases.
                if (userAddresses.size() > 0) {
                    int position = addressAdaptor.getSelectedPosition();
                    editor.putInt("selectedAddress", position);
                    editor.commit();
                }
                // Pops back to the previous fragment, unlike the back view, which finishes the
                // whole activity.
                getFragmentManager().popBackStack();
            }
        });

        return rootView;
    }

    private void initializeViews(View view) {
        rltBack = view.findViewById(R.id.rltBackView);
        rltAddAddress = view.findViewById(R.id.rltAddAddress);
        listAddress = view.findViewById(R.id.addressList);
        noAddress = view.findViewById(R.id.noAddressFound);
        btnSelectAddress = view.findViewById(R.id.btnAddress);
    }

    private void getUserAddress() {
        VolleyService mVolleyService = new VolleyService(mResultCallback, getActivity());
        pDialog.show();
        // The reply reaches notifySuccess tagged genericTag.
        mVolleyService.postDataVolley("https://shop.example/api-user-getAddress",
                ParameterManager.getAddressList(session), RequestTags.genericTag);
    }

    /**
     * Shows the shared dialog and sends the delete; the reply comes back tagged genericTagOne.
     */
    public void deleteAddress(String addressId) {
        VolleyService mVolleyService = new VolleyService(mResultCallback, getActivity());
        pDialog.show();
        mVolleyService.postDataVolley("https://shop.example/api-user-deleteAddress",
                ParameterManager.removeAddress(session, addressId), RequestTags.genericTagOne);
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                // The reply can come after the screen is gone, with its dialog's window.
                if (!isAdded()) return;
                // The tag given when the request was sent picks the branch.
                if (requestType.equals(RequestTags.genericTag)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("addresses");
                        // Each entry is parsed on its own, so a missing key drops only that
                        // address; for example, three entries where the second lacks "road" give
                        // two addresses.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                UserAddress userAddress = new UserAddress();
                                userAddress.setId(jsonObject1.getString("address_id"));
                                // The name comes from the session, not from the reply.
                                userAddress.setName(session.getUserName());
                                userAddress.setBuildingNo(jsonObject1.getString("address_2"));
                                userAddress.setFlatNo(jsonObject1.getString("address_1"));
                                userAddress.setRoadNo(jsonObject1.getString("road"));
                                userAddress.setBlockNo(jsonObject1.getString("postcode"));
                                userAddress.setCity(jsonObject1.getString("city"));
                                userAddress.setCountry(jsonObject1.getString("country"));
                                // Appends without clearing, so a second fetch on the same instance
                                // adds to the entries already there.
                                userAddresses.add(userAddress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Also reached after a parse failure, so a malformed reply shows the empty
                    // message.
                    if (userAddresses.size() < 1) {
                        noAddress.setVisibility(View.VISIBLE);
                        listAddress.setVisibility(View.GONE);
                    } else {
                        addressAdaptor = new AddressAdaptorNew(getActivity(), getActivity(),
                                userAddresses, false);
                        listAddress.setAdapter(addressAdaptor);
                    }
                } else if (requestType.equals(RequestTags.genericTagOne)) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        if (jsonObject1.getBoolean("success")) {
                            // Redraws from the adaptor's current data; when success is false,
                            // nothing changes and no toast appears.
                            addressAdaptor.notifyDataSetChanged();
                            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.successfully_removed), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed for both tags, even after a parse error, since JSONException is caught
                // above.
                pDialog.dismiss();
            }

            @Override
            public void notifyError(VolleyError error, String errorCode) {
                // Logged before the isAdded check, so failures are recorded even after the screen
                // is gone.
                Log.d(TAG, "Volley JSON postThat didn't work!");
                if (!isAdded()) return;
                hideDialog();
            }
        };
    }

    /**
     * Dismisses only a dialog that is showing, so calling it again does nothing.
     */
    private void hideDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
