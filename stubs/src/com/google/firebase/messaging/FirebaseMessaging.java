// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging), which the registry does not
// serve for android.support apps. There is no cloud messaging here: subscriptions go nowhere.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
    }
}
