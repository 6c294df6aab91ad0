package com.quavivo.yallatawfeer.models;

/**
 * Number of items in the cart, shown on the cart badge.
 */
public class ShoppingCartCounter {

    private int hiddenId;
    private String totalItems;

    public void setHiddenId(int hiddenId) {
        this.hiddenId = hiddenId;
    }

    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
    }
}
