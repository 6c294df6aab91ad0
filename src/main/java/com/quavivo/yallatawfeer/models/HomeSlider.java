package com.quavivo.yallatawfeer.models;

/**
 * An image of the home slider. Empty: Singleton names it only as a list type.
 */
public class HomeSlider {
}
