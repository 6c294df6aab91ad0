package com.quavivo.yallatawfeer.models;

/**
 * A product line of the server cart. productPrice is the line total text, e.g. "BHD3.000";
 * maxQty is the most the customer may order of it.
 */
public class CartProducts {

    private String productId;
    private String cartId;
    private String name;
    private String quantity;
    private String thumbNail;
    private String maxQty;
    private String productPrice;
    private String unitPrice;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getThumbNail() {
        return thumbNail;
    }

    public void setThumbNail(String thumbNail) {
        this.thumbNail = thumbNail;
    }

    public String getMaxQty() {
        return maxQty;
    }

    /**
     * The limit is the stock, or the smaller of the stock and the maximum quantity when the
     * product's maximum quantity is switched on ("1").
     */
    public void setMaxQty(String stockQuantity, String maximumQty, String maxQuantityStatus) {
        int stock = Integer.parseInt(stockQuantity);
        if ("1".equals(maxQuantityStatus)) {
            stock = Math.min(stock, Integer.parseInt(maximumQty));
        }
        this.maxQty = String.valueOf(stock);
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }
}
