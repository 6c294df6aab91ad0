package com.quavivo.yallatawfeer.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Posts form parameters to the server and hands the raw reply text to the IResult callback,
 * together with the tag of the request.
 */
public class VolleyService {

    private IResult mResultCallback;

    /**
     * The request goes through the application's queue, so the context is not kept.
     */
    public VolleyService(IResult resultCallback, Context context) {
        mResultCallback = resultCallback;
    }

    public void postDataVolley(String url, final Map<String, String> params, final String requestType) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mResultCallback.notifySuccess(response, requestType);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mResultCallback.notifyError(error, requestType);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, requestType);
    }
}
