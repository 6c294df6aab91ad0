/*
 * Holds one locally stored cart or wish-list line as plain fields with getters and setters. Every
 * value but the id is kept as text, and nothing is parsed or checked.
 */
package com.quavivo.yallatawfeer.models;

/**
 * One row of the local cart or wish list; value is the quantity as text.
 */
public class CartItem {

    private int _id;
    private String name;
    private String price;
    private String value;
    private String weight;
    private String thumbnail;
    private String user_name;
    /**
     * The weight option the customer picked, kept apart from weight.
     */
    private String selected_weight;

    /**
     * Leaves the id at 0 and every text field null, for callers that fill the item through
     * setters.
     */
    public CartItem() {
    }

    /**
     * Sets every field except user_name, which stays null until setUser_name is called.
     */
    public CartItem(int _id, String name, String price, String value, String weight, String thumbnail, String selected_weight) {
        this._id = _id;
        this.name = name;
        this.price = price;
        this.value = value;
        this.weight = weight;
        this.thumbnail = thumbnail;
        this.selected_weight = selected_weight;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSelected_weight() {
        return selected_weight;
    }

    public void setSelected_weight(String selected_weight) {
        this.selected_weight = selected_weight;
    }
}
