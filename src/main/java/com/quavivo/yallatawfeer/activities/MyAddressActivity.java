/*
 * The add / edit address screen. The form is MyAddressFragment; this activity hosts it in
 * contentContainer and hands its extras on as the fragment's arguments: section "other" (add, from
 * AddressListActivity) or section "edit" with catId, the int address id (from the address rows).
 */
package com.quavivo.yallatawfeer.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.fragment.MyAddressFragment;

public class MyAddressActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        if (savedInstanceState == null) {
            Fragment fragment = new MyAddressFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, fragment).commit();
        }
    }
}
