package com.quavivo.yallatawfeer.models;

/**
 * A titled entry kept in Singleton.dataModels. Empty: the code names it only as a type.
 */
public class DataModel {
}
