package com.quavivo.yallatawfeer.models;

/**
 * An image of the home slider. Singleton holds a list of them; no screen shows them yet.
 */
public class HomeSlider {
}
