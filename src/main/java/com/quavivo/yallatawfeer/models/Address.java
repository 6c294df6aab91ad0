package com.quavivo.yallatawfeer.models;

/**
 * An address of the customer as stored with the account. Only named as a type so far.
 */
public class Address {
}
