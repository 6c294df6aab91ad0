package com.quavivo.yallatawfeer.models;

/**
 * An address of the customer. Empty: the code names it only as a type; UserAddress holds the
 * addresses the screens show.
 */
public class Address {
}
