package com.quavivo.yallatawfeer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Stored app settings and price text helpers.
 */
public class SharedPrefUtils {

    private static final String PREF_NAME = "yallaTawfeerPref";

    /**
     * Returns the stored text of key, or "" when nothing is stored.
     */
    public static String getStringVal(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    public static void setStringVal(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putString(key, value).apply();
    }

    public static boolean getBooleanVal(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    public static void setBooleanVal(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(key, value).apply();
    }

    /**
     * Strips the currency from a price text, e.g. "BHD 1.250" gives "1.250".
     */
    public static String replaceString(String price) {
        return price.replace("BHD", "").trim();
    }

    /**
     * Formats a number with two decimals, e.g. 2.5 gives "2.50".
     */
    public static String roundTwoDecimals(double value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }
}
