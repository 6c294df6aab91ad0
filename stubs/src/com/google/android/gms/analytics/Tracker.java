// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics), not served by the registry.
// Hits are not sent anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
