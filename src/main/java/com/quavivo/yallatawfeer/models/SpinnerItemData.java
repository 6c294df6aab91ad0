package com.quavivo.yallatawfeer.models;

/**
 * One row of a spinner: an icon and a text.
 */
public class SpinnerItemData {

    private int imageId;
    private String text;

    public int getImageId() {
        return imageId;
    }

    public String getText() {
        return text;
    }
}
