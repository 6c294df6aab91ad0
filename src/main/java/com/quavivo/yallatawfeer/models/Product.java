/*
 * Holds a search suggestion's title and thumbnail text as two plain fields with getters and
 * setters.
 */
package com.quavivo.yallatawfeer.models;

/**
 * A product suggestion of the search bar.
 */
public class Product {

    private String title;
    private String thumbNail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbNail() {
        return thumbNail;
    }

    public void setThumbNail(String thumbNail) {
        this.thumbNail = thumbNail;
    }
}
