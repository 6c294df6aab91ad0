package com.quavivo.yallatawfeer.models;

/**
 * A banner of the home screen. Empty: Singleton names it only as a list type.
 */
public class HomeBanners {
}
