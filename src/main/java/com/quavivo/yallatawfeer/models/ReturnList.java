/*
 * Holds one product return as text fields with getters and setters. Nothing is parsed, so the ids,
 * quantity and date are plain strings.
 */
package com.quavivo.yallatawfeer.models;

/**
 * One product return as listed by the server.
 */
public class ReturnList {

    /**
     * Id of the return itself; order_id is the order the returned product came from.
     */
    private String return_id;
    private String order_id;
    private String product_name;
    private String quantity;
    private String image;
    /**
     * Return status kept as free text; no set of allowed values is enforced.
     */
    private String status;
    /**
     * Date the return was added, kept as unparsed text.
     */
    private String date_added;

    public String getReturn_id() {
        return return_id;
    }

    public void setReturn_id(String return_id) {
        this.return_id = return_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }
}
