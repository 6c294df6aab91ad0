/*
 * Shows the shop's phone number and email address under a toolbar titled contact_us. Tapping the
 * number opens the dialer with it, and tapping the address opens a mail app addressed to it.
 */
package com.quavivo.yallatawfeer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.helper.HandleToolbar;

public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        new HandleToolbar().manageToolbar(getApplicationContext(), toolbar, getResources().getString(R.string.contact_us), this);

        findViewById(R.id.txtPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.contact_phone).replace(" ", ""))));
            }
        });

        findViewById(R.id.txtEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getResources().getString(R.string.contact_email))));
            }
        });
    }
}
