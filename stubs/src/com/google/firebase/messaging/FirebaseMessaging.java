// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging), which the registry does not
// serve for android.support apps. There is no cloud messaging here: subscriptions are only recorded.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Records the topic; a topic already subscribed stays once. */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
