package com.quavivo.yallatawfeer.models;

/**
 * A delivery zone (governorate) of a country. Only named as a type so far.
 */
public class ZoneList {
}
