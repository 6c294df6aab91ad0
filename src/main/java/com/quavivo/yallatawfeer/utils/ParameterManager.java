/*
 * Assembles the form fields for each server call as a fresh HashMap, built up from layered private
 * helpers. Every map starts with the current language. The session variants add customer_id and
 * session_id, and the key variants add one more field. Public builders pick a helper and put their
 * own fields on top, with each value passed through value so that null becomes "". The language is
 * read through AppController.getInstance, so these builders only work after the application object
 * has been created.
 */
package com.quavivo.yallatawfeer.utils;

import com.quavivo.yallatawfeer.helper.Session;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form parameters of every request the app posts. The key names are the ones the shop
 * server reads; a missing value is sent as "" because Volley rejects null.
 */
public class ParameterManager {

    private static Map<String, String> params() {
        // A new map is built per call, so a caller may add or change fields without affecting any
        // other request.
        Map<String, String> params = new HashMap<>();
        params.put("language", AppController.getInstance().getLanguage());
        return params;
    }

    private static Map<String, String> params(Session session) {
        Map<String, String> params = params();
        // Both ids are sent even when the session holds none, as empty strings.
        params.put("customer_id", value(session.getCustomerId()));
        params.put("session_id", value(session.getSessionId()));
        return params;
    }

    private static Map<String, String> params(String key, String value) {
        Map<String, String> params = params();
        // Every value given by a caller goes through value. The language needs no such step,
        // because getLanguage falls back to "en".
        params.put(key, value(value));
        return params;
    }

    private static Map<String, String> params(Session session, String key, String value) {
        Map<String, String> params = params(session);
        params.put(key, value(value));
        return params;
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }

    // Session, start-up and information pages

    public static Map<String, String> sessionStart() {
        // Sends only the language; no session fields are included.
        return params();
    }

    public static Map<String, String> userOnline(Session session, String currentTime, String ipAddress) {
        Map<String, String> params = params(session);
        params.put("date_added", value(currentTime));
        params.put("ip", value(ipAddress));
        return params;
    }

    public static Map<String, String> appVersion() {
        return params();
    }

    public static Map<String, String> aboutUs() {
        // The fixed information_id selects the page the server returns; privacyPolicy uses the
        // same key with a different id.
        return params("information_id", "4");
    }

    public static Map<String, String> privacyPolicy() {
        return params("information_id", "3");
    }

    // Account

    public static Map<String, String> userLogin(Session session, String email, String password) {
        // Login and registration carry session_id but no customer_id, unlike the builders based on
        // params(session).
        Map<String, String> params = params();
        params.put("session_id", value(session.getSessionId()));
        params.put("email", value(email));
        params.put("password", value(password));
        return params;
    }

    public static Map<String, String> userRegistration(Session session, String firstName, String lastName,
                                                       String mobile, String email, String password) {
        Map<String, String> params = params();
        params.put("session_id", value(session.getSessionId()));
        params.put("firstname", value(firstName));
        params.put("lastname", value(lastName));
        params.put("telephone", value(mobile));
        params.put("email", value(email));
        params.put("password", value(password));
        return params;
    }

    public static Map<String, String> forgetPassword(String email) {
        return params("email", email);
    }

    // Catalogue

    public static Map<String, String> allCategories() {
        return params();
    }

    public static Map<String, String> homePage() {
        return params();
    }

    public static Map<String, String> productList(String categoryId, String filter) {
        // Both fields are always present; a null filter goes out as an empty string.
        Map<String, String> params = params();
        params.put("category_id", value(categoryId));
        params.put("filter", value(filter));
        return params;
    }

    public static Map<String, String> sectionProducts(String section) {
        return params("section", section);
    }

    public static Map<String, String> searchProducts(String keyword) {
        return params("search", keyword);
    }

    public static Map<String, String> productDetail(String productId) {
        return params("product_id", productId);
    }

    public static Map<String, String> productByBarcode(String barcode) {
        return params("barcode", barcode);
    }

    public static Map<String, String> categorySections(String categoryId) {
        return params("category_id", categoryId);
    }

    public static Map<String, String> productFilters(String categoryId) {
        return params("category_id", categoryId);
    }

    // Cart, coupon, voucher and wish list

    public static Map<String, String> addToCart(Session session, String productId) {
        // addToCart, addWishList and removeWishList build identical maps, so the maps alone do not
        // tell these actions apart; the address the caller posts to does.
        return params(session, "product_id", productId);
    }

    public static Map<String, String> updateCart(Session session, String cartId, String quantity) {
        Map<String, String> params = params(session);
        params.put("cart_id", value(cartId));
        // The quantity stays the caller's text. No number check happens here, so "abc" or "-1" is
        // sent unchanged.
        params.put("quantity", value(quantity));
        return params;
    }

    public static Map<String, String> removeCart(Session session, String cartId) {
        return params(session, "cart_id", cartId);
    }

    public static Map<String, String> loadCartProducts(Session session) {
        return params(session);
    }

    public static Map<String, String> applyCoupon(Session session, String code) {
        return params(session, "coupon", code);
    }

    public static Map<String, String> applyVoucher(String code) {
        // The voucher code is sent with the language only, without the session fields that
        // applyCoupon adds.
        return params("voucher", code);
    }

    public static Map<String, String> addWishList(Session session, String productId) {
        return params(session, "product_id", productId);
    }

    public static Map<String, String> removeWishList(Session session, String productId) {
        return params(session, "product_id", productId);
    }

    public static Map<String, String> wishList(Session session) {
        return params(session);
    }

    // Addresses

    public static Map<String, String> getAddressList(Session session) {
        return params(session);
    }

    public static Map<String, String> addAddress(Session session, String firstName, String lastName, String buildingNo,
                                                 String flatNo, String roadNo, String blockNo, String city,
                                                 String country) {
        Map<String, String> params = params(session);
        params.put("firstname", value(firstName));
        params.put("lastname", value(lastName));
        // The keys do not follow the parameter names: the building number goes as address_2, the
        // flat number as address_1 and the block number as postcode. editAddress inherits the same
        // mapping.
        params.put("address_2", value(buildingNo));
        params.put("address_1", value(flatNo));
        params.put("road", value(roadNo));
        params.put("postcode", value(blockNo));
        params.put("city", value(city));
        params.put("country", value(country));
        return params;
    }

    public static Map<String, String> editAddress(Session session, String addressId, String firstName, String lastName,
                                                  String buildingNo, String flatNo, String roadNo, String blockNo,
                                                  String city, String country) {
        // Reuses addAddress so both requests send the same address fields, then adds address_id, a
        // key addAddress never sets.
        Map<String, String> params = addAddress(session, firstName, lastName, buildingNo, flatNo, roadNo, blockNo,
                city, country);
        params.put("address_id", value(addressId));
        return params;
    }

    public static Map<String, String> removeAddress(Session session, String addressId) {
        return params(session, "address_id", addressId);
    }

    // Orders and returns

    public static Map<String, String> placeOrder(Session session, String addressId, String paymentMethod,
                                                 String voucher) {
        Map<String, String> params = params(session);
        params.put("address_id", value(addressId));
        params.put("payment_method", value(paymentMethod));
        // A null voucher is sent as "", the same value as a blank one.
        params.put("voucher", value(voucher));
        return params;
    }

    public static Map<String, String> orderHistory(Session session) {
        return params(session);
    }

    public static Map<String, String> orderHistoryDetails(Session session, String orderId) {
        return params(session, "order_id", orderId);
    }

    public static Map<String, String> returnRequest(Session session, String orderId, String productId,
                                                    String quantity, String reason, String opened) {
        Map<String, String> params = params(session);
        params.put("order_id", value(orderId));
        params.put("product_id", value(productId));
        params.put("quantity", value(quantity));
        params.put("reason", value(reason));
        // opened is passed through as the caller's text; this layer maps it to nothing else.
        params.put("opened", value(opened));
        return params;
    }

    public static Map<String, String> returnReasons() {
        return params();
    }

    public static Map<String, String> returnHistory(Session session) {
        return params(session);
    }

    public static Map<String, String> returnHistoryDetails(Session session, String returnId, String orderId) {
        Map<String, String> params = params(session);
        params.put("return_id", value(returnId));
        params.put("order_id", value(orderId));
        return params;
    }
}
