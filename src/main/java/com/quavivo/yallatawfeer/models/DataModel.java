package com.quavivo.yallatawfeer.models;

/**
 * A titled entry kept in Singleton.dataModels.
 */
public class DataModel {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
