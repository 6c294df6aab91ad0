/*
 * Holds one product of a home section as text fields with getters and setters; no field is checked
 * or parsed.
 */
package com.quavivo.yallatawfeer.models;

/**
 * A product of a home section; catId holds the product id.
 */
public class SingleItemModel {

    private String catId;
    private String name;
    private String url;
    /**
     * Both prices stay as text, and deciding whether a special price applies is left to the code
     * that reads them.
     */
    private String normalPrice;
    private String specialPrice;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(String normalPrice) {
        this.normalPrice = normalPrice;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }
}
