/*
 * Holds the process-wide services and settings that the screens share. These are one lazily built
 * Volley queue with an image loader on top of it, an analytics tracker, and stored preferences
 * read and written through SharedPrefUtils. onCreate must run first, because getInstance returns
 * the object it stores and ParameterManager reads the language through it. The language is kept
 * twice, as the stored code and as the static isArabicLanguage flag, and setLanguage updates both.
 * The other static fields are plain in-memory flags that start over when the process restarts.
 */
package com.quavivo.yallatawfeer.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.LruCache;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The application object: the shared Volley queue and image loader, the stored language and
 * tutorial flags, analytics, and the flags the screens share while the app runs.
 */
public class AppController extends Application {

    private static final String TRACKING_ID = "UA-00000000-1";

    private static final String KEY_LANGUAGE = "app_Lang";
    private static final String KEY_TUTORIAL = "tutorial";
    private static final String KEY_UNLOCK_ORDERS = "unlockOrders";
    private static final String KEY_UNLOCK_RETURNS = "unlockReturns";

    /**
     * Set in onCreate, so getInstance returns null if it is called before the framework has
     * created the application.
     */
    private static AppController mInstance;

    public static boolean isArabicLanguage = false;
    public static boolean isStopTutorial = false;
    public static boolean isGuestLogin = false;
    /** Highlighted cart row; -1 means none. */
    public static int selectedIndex = -1;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private Tracker mTracker;
    private boolean isDrawerOpen = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The flag is derived from the stored code. getLanguage falls back to "en", so a fresh
        // install starts with the flag false.
        isArabicLanguage = getLanguage().equals("ar");
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context rather than an activity, so this one queue can
            // outlive any screen that first asked for it.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // Without a sizeOf override, LruCache counts entries, not bytes. It keeps the 20
                // most recently used bitmaps, whatever their size, and drops the least recently
                // used one when a 21st is put.
                private final LruCache<String, Bitmap> mCache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return mCache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    mCache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets callers cancel a group of requests on this queue by that tag.
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    /**
     * Stores the language code ("en" or "ar") under "app_Lang", where the screens read it when
     * they apply the locale.
     */
    public void setLanguage(String language) {
        SharedPrefUtils.setStringVal(this, KEY_LANGUAGE, language);
        isArabicLanguage = language.equals("ar");
    }

    public String getLanguage() {
        String language = SharedPrefUtils.getStringVal(this, KEY_LANGUAGE);
        // An unset key and an explicitly stored empty string both read as "", so either one gives
        // the default "en".
        return TextUtils.isEmpty(language) ? "en" : language;
    }

    public boolean haveNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and the null check turns that
        // into false instead of a crash.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public boolean getTutorial() {
        // An unset key reads as false, so the tutorial, orders and returns flags all start false
        // on a fresh install.
        return SharedPrefUtils.getBooleanVal(this, KEY_TUTORIAL);
    }

    public void setTutorial(boolean tutorial) {
        SharedPrefUtils.setBooleanVal(this, KEY_TUTORIAL, tutorial);
    }

    public boolean getUnlockOrders() {
        return SharedPrefUtils.getBooleanVal(this, KEY_UNLOCK_ORDERS);
    }

    public void setUnlockOrders(boolean unlockOrders) {
        SharedPrefUtils.setBooleanVal(this, KEY_UNLOCK_ORDERS, unlockOrders);
    }

    public boolean getUnlockReturns() {
        return SharedPrefUtils.getBooleanVal(this, KEY_UNLOCK_RETURNS);
    }

    public void setUnlockReturn(boolean unlockReturn) {
        // Writes the same key that getUnlockReturns reads.
        SharedPrefUtils.setBooleanVal(this, KEY_UNLOCK_RETURNS, unlockReturn);
    }

    /** True while a shopping screen shows its cart drawer; CartPanel keeps it up to date. */
    public boolean getIsDrawerOpen() {
        return isDrawerOpen;
    }

    public void setIsDrawerOpen(boolean drawerOpen) {
        isDrawerOpen = drawerOpen;
    }

    /**
     * Synchronized so that two threads asking at the same moment cannot each build a tracker;
     * later calls reuse the first one.
     */
    private synchronized Tracker getGoogleAnalyticsTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }

    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();
        // The screen name stays set on the shared tracker, so it is also attached to hits sent
        // after this one until another screen view replaces it.
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(String category, String action, String label) {
        Tracker t = getGoogleAnalyticsTracker();
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
}
