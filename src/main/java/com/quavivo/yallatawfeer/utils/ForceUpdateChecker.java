/*
 * Fetches the required version and the update address from the shop server and compares the
 * version with the installed versionName. It calls the listener only when the installed version is
 * older. Callers go through with(context), set the listener on the Builder and call check, which
 * builds the checker and posts the request; the answer arrives later in the callback. Unreadable
 * replies and failed requests are only logged, and the listener is then not called.
 */
package com.quavivo.yallatawfeer.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the shop server for the app version the store requires and calls the listener with the
 * store address when the installed version is older.
 */
public class ForceUpdateChecker {

    private static final String TAG = ForceUpdateChecker.class.getSimpleName();

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public void check() {
        IResult resultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both keys must be present. A missing one throws JSONException, which is
                    // logged and ends the check without an update.
                    checkVersion(jsonObject.getString("version"), jsonObject.getString("update_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                Log.d(TAG, "Version check failed");
            }
        };
        new VolleyService(resultCallback, context).postDataVolley("https://shop.example/api-app-version", ParameterManager.appVersion(), RequestTags.genericTag);
    }

    private void checkVersion(String requiredVersion, String updateUrl) {
        // Only a strictly older installed version triggers the listener. Equal or newer versions
        // return 0 or 1 and do nothing.
        if (compareVersions(getAppVersion(context), requiredVersion) < 0) {
            onUpdateNeededListener.onUpdateNeeded(updateUrl);
        }
    }

    /**
     * Compares dotted version names part by part as numbers: "1.9" is older than "1.10".
     */
    private static int compareVersions(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        // Missing trailing parts count as 0, so "2" and "2.0" compare equal.
        int length = Math.max(firstParts.length, secondParts.length);
        for (int i = 0; i < length; i++) {
            // A part that is not a number becomes 0 through AppUtils.getInteger. An empty
            // installed version "" splits into one empty part, which reads as 0, so it compares as
            // older than "1.2".
            int a = i < firstParts.length ? AppUtils.getInteger(firstParts[i]) : 0;
            int b = i < secondParts.length ? AppUtils.getInteger(secondParts[i]) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    private String getAppVersion(Context context) {
        // Stays "" when the package lookup fails, and the comparison then treats the installed
        // version as 0.
        String result = "";
        try {
            result = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

    public static class Builder {

        private Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public void check() {
            new ForceUpdateChecker(context, onUpdateNeededListener).check();
        }
    }
}
