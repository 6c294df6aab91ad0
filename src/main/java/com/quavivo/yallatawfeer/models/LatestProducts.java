/*
 * Holds one product card as text fields with getters and setters. Prices, weight and id stay as
 * text and are neither parsed nor checked.
 */
package com.quavivo.yallatawfeer.models;

/**
 * A product card of the home sections and product lists. Prices are text such as "BHD1.250"; special is "BHD0.000" when there is no special price.
 */
public class LatestProducts {

    private String id;
    private String title;
    private String image;
    private String price;
    /**
     * Holds the zero-price text, not null, when there is no special price, so a null test alone
     * cannot tell whether one exists.
     */
    private String special;
    private String weight;
    /**
     * Product description text; null until a caller sets it.
     */
    private String description;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
