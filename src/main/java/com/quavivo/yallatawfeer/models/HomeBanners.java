package com.quavivo.yallatawfeer.models;

/**
 * A banner of the home screen. Singleton holds a list of them; no screen shows them yet.
 */
public class HomeBanners {
}
