package com.quavivo.yallatawfeer.models;

/**
 * A titled entry kept in Singleton.dataModels. Only named as a type so far.
 */
public class DataModel {
}
