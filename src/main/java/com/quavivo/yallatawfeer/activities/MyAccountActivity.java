/*
 * The account screen shown after login or registration. The screen itself is MyAccountFragment;
 * this activity hosts it in contentContainer and hands its intent extras on as the fragment's
 * arguments. Started with no extras.
 */
package com.quavivo.yallatawfeer.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.fragment.MyAccountFragment;

public class MyAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            Fragment fragment = new MyAccountFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, fragment).commit();
        }
    }
}
