/*
 * The app's push messaging service. A new token is saved in the "ah_firebase" preferences under
 * "regId" and announced with the local broadcast "registrationComplete", on which EntryActivity
 * registers the device. A message is stored in the notification table (NotificationActivity lists
 * it), shown in the status bar, and sent as the local broadcast "pushNotification" with extra
 * "message".
 */
package com.quavivo.yallatawfeer.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavivo.yallatawfeer.DatabaseHandler;
import com.quavivo.yallatawfeer.activities.NotificationActivity;
import com.quavivo.yallatawfeer.models.PushNotification;
import com.quavivo.yallatawfeer.utils.NotificationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().putString("regId", token).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    /**
     * Takes the title and text from the notification part, or from the data keys "title" and
     * "message" of a data message; the data key "image" is the picture the list shows.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification != null ? notification.getTitle() : remoteMessage.getData().get("title");
        String message = notification != null ? notification.getBody() : remoteMessage.getData().get("message");
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).format(new Date());

        PushNotification pushNotification = new PushNotification();
        pushNotification.setTitle(title);
        pushNotification.setDescription(message);
        pushNotification.setUrl(remoteMessage.getData().get("image"));
        pushNotification.setTime(time);
        new DatabaseHandler(getApplicationContext()).addNotification(pushNotification);

        new NotificationUtils(getApplicationContext()).showNotificationMessage(title, message, time,
                new Intent(getApplicationContext(), NotificationActivity.class));

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pushNotification").putExtra("message", message));
    }
}
