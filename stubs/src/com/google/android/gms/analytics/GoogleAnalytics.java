// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics), which the registry
// does not serve. The analytics service is not rebuilt: trackers keep their hits in memory.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** The activities reported started and not yet stopped. */
    private final List<Activity> startedActivities = new ArrayList<>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void reportActivityStart(Activity activity) {
        startedActivities.add(activity);
    }

    public void reportActivityStop(Activity activity) {
        startedActivities.remove(activity);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
