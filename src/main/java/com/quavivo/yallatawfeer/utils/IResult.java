package com.quavivo.yallatawfeer.utils;

import com.android.volley.VolleyError;

/**
 * Callback of a VolleyService request. The request type is the tag passed to postDataVolley, so
 * one callback can serve several requests.
 */
public interface IResult {
    void notifySuccess(String response, String requestType);

    void notifyError(VolleyError error, String requestType);
}
