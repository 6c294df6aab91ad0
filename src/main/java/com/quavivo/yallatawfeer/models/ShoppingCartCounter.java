package com.quavivo.yallatawfeer.models;

/**
 * Number of items in the cart, shown on the cart badge.
 */
public class ShoppingCartCounter {

    private int hiddenId;
    private String totalItems;

    public ShoppingCartCounter() {
    }

    public int getHiddenId() {
        return hiddenId;
    }

    public void setHiddenId(int hiddenId) {
        this.hiddenId = hiddenId;
    }

    public String getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
    }
}
