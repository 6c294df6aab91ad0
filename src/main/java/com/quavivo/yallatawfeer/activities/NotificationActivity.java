/*
 * Shows every stored push notification in a list: onCreate sets up the titled toolbar, reads all
 * notifications from the local DatabaseHandler in one synchronous call, and hands that list to a
 * NotificationAdapter bound to the ListView. The list is loaded once per creation and is not
 * refreshed while the screen stays open.
 */
package com.quavivo.yallatawfeer.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.quavivo.yallatawfeer.DatabaseHandler;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.NotificationAdapter;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.models.PushNotification;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {

    private ArrayList<PushNotification> notificationBeen = new ArrayList<>();
    private ListView listAllNotifications;
    private DatabaseHandler databaseHandler;
    private NotificationAdapter notificationAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        HandleToolbar manageToolbar = new HandleToolbar();
        manageToolbar.manageToolbar(this.getApplicationContext(), toolbar, getResources().getString(R.string.notification), this);

        listAllNotifications = (ListView) findViewById(R.id.list);

        databaseHandler = new DatabaseHandler(this.getApplicationContext());

        // Replaces the empty initial list with the database result, and the adapter below is given
        // this same list instance.
        notificationBeen = databaseHandler.getAllNotifications();

        notificationAdapter = new NotificationAdapter(this.getApplicationContext(),notificationBeen);

        listAllNotifications.setAdapter(notificationAdapter);

    }
}
