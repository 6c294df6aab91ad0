package com.quavivo.yallatawfeer.models;

/**
 * One row of a spinner: an icon and a text.
 */
public class SpinnerItemData {

    private int imageId;
    private String text;

    public SpinnerItemData() {
    }

    public SpinnerItemData(String text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
