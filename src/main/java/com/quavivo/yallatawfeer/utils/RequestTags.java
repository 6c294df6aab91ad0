package com.quavivo.yallatawfeer.utils;

/**
 * Tags handed to VolleyService.postDataVolley and echoed back in the IResult callbacks.
 */
public class RequestTags {
    public static final String genericTag = "genericTag";
    public static final String genericTagOne = "genericTagOne";
    public static final String genericTagTwo = "genericTagTwo";
}
