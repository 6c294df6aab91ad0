/*
 * Hosts the notification preferences screen: onCreate inflates the preferences_settings layout and
 * uses HandleToolbar to set up its toolbar with the notification_preferences title, and everything
 * else on the screen comes from that layout.
 */
package com.quavivo.yallatawfeer.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.helper.HandleToolbar;

public class NotificationSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preferences_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        HandleToolbar manageToolbar = new HandleToolbar();
        manageToolbar.manageToolbar(this.getApplicationContext(), toolbar, getResources().getString(R.string.notification_preferences), this);

    }
}
