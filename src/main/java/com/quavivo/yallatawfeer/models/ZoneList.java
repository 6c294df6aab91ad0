package com.quavivo.yallatawfeer.models;

/**
 * A delivery zone (governorate) of a country. Empty: the code names it only as a type.
 */
public class ZoneList {
}
