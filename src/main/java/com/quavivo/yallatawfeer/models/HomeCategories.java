/*
 * Holds a category tile's id, title and image as plain fields with getters and setters; the id is
 * an int here, unlike the text ids of Category.
 */
package com.quavivo.yallatawfeer.models;

/**
 * A category tile of the home and category grids.
 */
public class HomeCategories {

    private int id;
    private String title;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
