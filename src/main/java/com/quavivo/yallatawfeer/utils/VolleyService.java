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

    private IResult mResultCallback = null;
    private Context mContext;

    public VolleyService(IResult resultCallback, Context context) {
        mResultCallback = resultCallback;
        // Kept only for reference: the request goes through the application's queue, so the
        // context does not have to be attached yet.
        mContext = context;
    }

    public void postDataVolley(String url, final Map<String, String> params, final String requestType) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mResultCallback != null)
                            mResultCallback.notifySuccess(response, requestType);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mResultCallback != null)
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
