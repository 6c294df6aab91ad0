/*
 * One plain holder covers three roles: an order of the history list, a product line of an order
 * and a status-history entry. Which fields are filled depends on the role the caller uses an
 * object for. No field has a default, so unset ones read as null. historyList nests further
 * OrderList objects.
 */
package com.quavivo.yallatawfeer.models;

import java.util.ArrayList;

/**
 * An order of the history list, a product line of an order, or an entry of an order's status history.
 */
public class OrderList {

    /**
     * Text id of the order, kept as a string like every other field.
     */
    private String orderId;
    private String date;
    private String quantity;
    private String totalPrice;
    private String imageUrl;
    private String title;
    private String unitPrice;
    private String productId;
    /**
     * The history fields describe one status entry: the order it belongs to, when it was added and
     * its status text.
     */
    private String historyOrderId;
    private String historyDateAdded;
    private String historyStatus;
    /**
     * Stored as the given list itself, not a copy, and it holds objects of this same type.
     */
    private ArrayList<OrderList> historyList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getHistoryOrderId() {
        return historyOrderId;
    }

    public void setHistoryOrderId(String historyOrderId) {
        this.historyOrderId = historyOrderId;
    }

    public String getHistoryDateAdded() {
        return historyDateAdded;
    }

    public void setHistoryDateAdded(String historyDateAdded) {
        this.historyDateAdded = historyDateAdded;
    }

    public void setHistoryStatus(String historyStatus) {
        this.historyStatus = historyStatus;
    }

    public void setHistoryList(ArrayList<OrderList> historyList) {
        this.historyList = historyList;
    }
}
