// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging), not served by the registry.
// A message is built from a Bundle: "gcm.notification.title" and "gcm.notification.body" form the notification,
// every other String value is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    static final String KEY_TITLE = "gcm.notification.title";
    static final String KEY_BODY = "gcm.notification.body";

    private final Notification notification;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        String title = bundle.getString(KEY_TITLE);
        String body = bundle.getString(KEY_BODY);
        notification = (title != null || body != null) ? new Notification(title, body) : null;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!key.equals(KEY_TITLE) && !key.equals(KEY_BODY) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    /** The notification part, or null when the message carries data only. */
    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
