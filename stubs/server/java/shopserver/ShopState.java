// Stand-in for the real shop server's logic (https://shop.example/api-...): accounts, sessions,
// carts, coupons, vouchers, wish lists, addresses, orders and returns, kept in memory. Every reply
// is computed from the data file, this state and the request.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

class ShopState {

    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;
    private static final Map<String, String> METHODS = Map.of("cod", "Cash On Delivery", "benefit", "Benefit",
            "credimax", "Credimax");
    /** The address fields the app sends and reads back. */
    private static final String[] ADDRESS = {"firstname", "lastname", "address_2", "address_1", "road", "postcode", "city", "country"};

    static class Cart {
        /** cart_id → {product_id, quantity} */
        final Map<Integer, int[]> lines = new LinkedHashMap<>();
        String coupon = "";
    }

    static class Totals {
        BigDecimal subTotal = BigDecimal.ZERO, shipping = BigDecimal.ZERO, discount = BigDecimal.ZERO, total;
        JSONObject coupon;
    }

    static class Address {
        int id;
        String owner;
        JSONObject fields;
    }

    static class OrderLine {
        int productId, quantity;
        BigDecimal price;
    }

    static class Order {
        int id;
        String owner, paymentMethod;
        long time;
        JSONObject address;
        List<OrderLine> lines = new ArrayList<>();
        BigDecimal shipping, total;
    }

    static class Return {
        int id, orderId, productId, quantity;
        String owner, reason, opened;
        long time;
    }

    private final Catalog catalog;
    private final JSONObject data;
    /** customer_id → {customer_id, firstname, lastname, email, telephone, password} */
    private final Map<Integer, JSONObject> customers = new LinkedHashMap<>();
    private final Map<String, Cart> carts = new HashMap<>();
    private final Map<String, Set<Integer>> wishLists = new HashMap<>();
    private final Map<Integer, Address> addresses = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Return> returns = new LinkedHashMap<>();
    private final Set<String> redeemedVouchers = new HashSet<>();
    /** The recorded online calls (owner → date) and device registrations (device → type). */
    final Map<String, JSONObject> records = Map.of("online", new JSONObject(), "devices", new JSONObject());
    /** The next cart line or address id. */
    private int nextId = 1;

    ShopState(Catalog catalog) throws JSONException {
        this.catalog = catalog;
        this.data = catalog.data;
        JSONArray list = data.getJSONArray("customers");
        for (int i = 0; i < list.length(); i++) {
            customers.put(list.getJSONObject(i).getInt("customer_id"), list.getJSONObject(i));
        }
        list = data.getJSONArray("addresses");
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.getJSONObject(i);
            Address address = new Address();
            address.id = nextId++;
            address.owner = "c" + object.getInt("customer_id");
            address.fields = new JSONObject();
            for (String key : ADDRESS) {
                address.fields.put(key, object.getString(key));
            }
            addresses.put(address.id, address);
        }
        list = data.getJSONArray("orders");
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.getJSONObject(i);
            Cart cart = new Cart();
            JSONArray lines = object.getJSONArray("products");
            for (int j = 0; j < lines.length(); j++) {
                cart.lines.put(j, new int[]{lines.getJSONObject(j).getInt("product_id"), lines.getJSONObject(j).getInt("quantity")});
            }
            // the seed addresses took the ids 1, 2, ... in their order
            order("c" + object.getInt("customer_id"), addresses.get(object.getInt("address_id")), object.getString("payment_method"),
                    System.currentTimeMillis() - object.getInt("days_ago") * DAY, cart);
        }
    }

    /** The reply to one request, or null when the endpoint is unknown. */
    String handle(String endpoint, Map<String, String> p) throws JSONException {
        String language = p.getOrDefault("language", "en").equals("ar") ? "ar" : "en";
        JSONObject reply;
        switch (endpoint) {
            case "api-session-start": reply = ok(new JSONObject().put("session_id", UUID.randomUUID().toString().replace("-", ""))); break;
            case "api-online-add": reply = record("online", owner(p), get(p, "date_added")); break;
            case "api_devices_add": reply = record("devices", get(p, "device"), get(p, "type")); break;
            case "api-app-version": reply = appVersion(); break;
            case "api-information-page": reply = ok().put("description", Catalog.text(
                    data.getJSONObject("information").getJSONObject(get(p, "information_id")), language)); break;
            case "api-login": reply = login(p); break;
            case "api-register": reply = register(p); break;
            case "api-user-forgotpassword": reply = forgotPassword(p); break;
            case "api-categories": reply = categories(language); break;
            case "api-home": reply = home(language); break;
            case "api-products": reply = productList(p, language); break;
            case "api-products-section": reply = sectionProducts(p, language); break;
            case "api-product-search": reply = search(p, language); break;
            case "api-product-detail": reply = productDetail(p, language); break;
            case "api-product-barcode": reply = barcode(p, language); break;
            case "api-category-sections": reply = categorySections(p, language); break;
            case "api-filters": reply = filters(p, language); break;
            case "api-cart-add": reply = cartAdd(p, language); break;
            case "api-cart-update": reply = cartUpdate(p, language); break;
            case "api-cart-remove": reply = cart(owner(p)).lines.remove(number(p, "cart_id")) == null ? notInCart() : ok(); break;
            case "api-cart-products": reply = cartProducts(p, language); break;
            case "api-coupon-add": reply = couponAdd(p); break;
            case "api-voucher-add": reply = voucherAdd(p); break;
            case "api-wishlist-add": reply = wishListChange(p, true); break;
            case "api-wishlist-remove": reply = wishListChange(p, false); break;
            case "api-wishlist-products": reply = wishListProducts(p, language); break;
            case "api-user-getAddress": reply = addressList(p); break;
            case "api-user-addAddress": reply = addressSave(p, false); break;
            case "api-user-editAddress": reply = addressSave(p, true); break;
            case "api-user-deleteAddress": reply = addressDelete(p); break;
            case "api-order-add": reply = placeOrder(p, language); break;
            case "api-user-getOrderHistory": reply = orderHistory(p, language); break;
            case "api-user-getOrderDetail": reply = orderDetail(p, language); break;
            case "api-return-add": reply = returnAdd(p); break;
            case "api-return-reasons": reply = ok().put("reasons", data.getJSONArray("return_reasons")); break;
            case "api-return-listing": reply = returnList(p, language); break;
            case "api-return-detail": reply = returnDetail(p, language); break;
            default: return null;
        }
        return reply.toString();
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return ok().put("data", data);
    }

    private static JSONObject message(String message) throws JSONException {
        return new JSONObject().put("message", message);
    }

    static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("success", false).put("data", message(message));
    }

    private static JSONObject notInCart() throws JSONException {
        return fail("This product is not in your cart");
    }

    private static String get(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim();
    }

    private static int number(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(get(p, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Carts, wish lists, addresses and orders belong to the customer, or to the session for a guest. */
    private static String owner(Map<String, String> p) {
        return get(p, "customer_id").isEmpty() ? "s" + get(p, "session_id") : "c" + get(p, "customer_id");
    }

    private static String date(long time) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(time));
    }

    private static <T> List<T> newestFirst(Collection<T> items) {
        List<T> list = new ArrayList<>(items);
        Collections.reverse(list);
        return list;
    }

    private JSONObject record(String name, String key, String value) throws JSONException {
        records.get(name).put(key, value);
        return ok();
    }

    private Cart cart(String owner) {
        return carts.computeIfAbsent(owner, key -> new Cart());
    }

    private String productName(int productId, String language) throws JSONException {
        return Catalog.text(catalog.products.get(productId).data.getJSONObject("name"), language);
    }

    /** Why the quantity is not allowed for the product, or null when it is. */
    private String limitProblem(Catalog.Product product, int quantity, String language) throws JSONException {
        if (product.stock == 0) return productName(product.id, language) + " is out of stock";
        if (quantity > product.stock) return "Only " + product.stock + " left in stock";
        if (quantity > product.maximum) return "You can order at most " + product.maximum + " of this product";
        return null;
    }

    /** The coupon or voucher (not yet redeemed) of that code, or null. */
    private JSONObject find(String list, String code) throws JSONException {
        JSONArray items = data.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            String itemCode = items.getJSONObject(i).getString("code");
            if (itemCode.equalsIgnoreCase(code) && !redeemedVouchers.contains(itemCode)) return items.getJSONObject(i);
        }
        return null;
    }

    /** Sub-total, shipping (flat rate below the free-delivery sub-total), the coupon's discount and the total. */
    private Totals totals(Cart cart) throws JSONException {
        Totals totals = new Totals();
        for (int[] line : cart.lines.values()) {
            totals.subTotal = totals.subTotal.add(catalog.products.get(line[0]).unitPrice().multiply(BigDecimal.valueOf(line[1])));
        }
        JSONObject shipping = data.getJSONObject("shipping");
        if (!cart.lines.isEmpty() && totals.subTotal.compareTo(Catalog.money(shipping.getString("free_from"))) < 0) {
            totals.shipping = Catalog.money(shipping.getString("flat_rate"));
        }
        JSONObject coupon = find("coupons", cart.coupon);
        if (coupon != null && !cart.lines.isEmpty()
                && totals.subTotal.compareTo(Catalog.money(coupon.getString("min_total"))) >= 0) {
            totals.coupon = coupon;
            totals.discount = totals.subTotal.multiply(new BigDecimal(coupon.getString("percent")))
                    .divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP);
            if (coupon.getString("shipping").equals("1")) totals.shipping = BigDecimal.ZERO;
        }
        totals.total = totals.subTotal.add(totals.shipping).subtract(totals.discount);
        return totals;
    }

    private static JSONObject total(String title, BigDecimal value) throws JSONException {
        return new JSONObject().put("title", title).put("text", Catalog.bhd(value));
    }

    private static String shippingMethod(BigDecimal shipping) {
        return shipping.signum() == 0 ? "Free Shipping" : "Flat Shipping Rate";
    }

    private JSONObject appVersion() throws JSONException {
        JSONObject app = data.getJSONObject("app");
        return ok().put("version", app.getString("version")).put("update_url", app.getString("update_url"));
    }

    // ---------------------------------------------------------------- account

    private static JSONObject customerData(JSONObject customer) throws JSONException {
        return new JSONObject().put("customer_id", String.valueOf(customer.getInt("customer_id"))).put("email", customer.getString("email"))
                .put("name", (customer.getString("firstname") + " " + customer.getString("lastname")).trim());
    }

    /** Moves the guest's cart (of this session) into the customer's. */
    private void takeGuestCart(Map<String, String> p, JSONObject customer) throws JSONException {
        Cart guest = carts.remove("s" + get(p, "session_id"));
        if (guest == null) return;
        Cart cart = cart("c" + customer.getInt("customer_id"));
        for (Map.Entry<Integer, int[]> entry : guest.lines.entrySet()) {
            int[] own = null;
            for (int[] line : cart.lines.values()) {
                if (line[0] == entry.getValue()[0]) own = line;
            }
            if (own == null) {
                cart.lines.put(entry.getKey(), entry.getValue());
            } else if (limitProblem(catalog.products.get(own[0]), own[1] + entry.getValue()[1], "en") == null) {
                own[1] += entry.getValue()[1];
            }
        }
        if (!guest.coupon.isEmpty()) cart.coupon = guest.coupon;
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        for (JSONObject customer : customers.values()) {
            if (customer.getString("email").equalsIgnoreCase(get(p, "email")) && customer.getString("password").equals(get(p, "password"))) {
                takeGuestCart(p, customer);
                return ok(message("Welcome back, " + customer.getString("firstname")).put("customer_data", customerData(customer)));
            }
        }
        return fail("Warning: No match for E-Mail Address and/or Password.");
    }

    /** The screens check the name, e-mail and phone; the server checks the password and a taken e-mail. */
    private JSONObject register(Map<String, String> p) throws JSONException {
        if (get(p, "password").length() < 4) return fail("Password must have at least 4 characters!");
        for (JSONObject customer : customers.values()) {
            if (customer.getString("email").equalsIgnoreCase(get(p, "email"))) return fail("E-Mail Address is already registered!");
        }
        JSONObject customer = new JSONObject().put("customer_id", customers.size() + 1);
        for (String key : new String[]{"firstname", "lastname", "email", "telephone", "password"}) {
            customer.put(key, get(p, key));
        }
        customers.put(customers.size() + 1, customer);
        takeGuestCart(p, customer);
        return ok(message("Your account has been created").put("customer_data", customerData(customer)));
    }

    private JSONObject forgotPassword(Map<String, String> p) throws JSONException {
        for (JSONObject customer : customers.values()) {
            if (customer.getString("email").equalsIgnoreCase(get(p, "email")) || customer.getString("telephone").equals(get(p, "email"))) {
                return ok(message("A new password has been sent to " + customer.getString("email")));
            }
        }
        return fail("No account found with that e-mail or phone");
    }

    // ---------------------------------------------------------------- catalogue

    private JSONObject categories(String language) throws JSONException {
        JSONArray array = new JSONArray();
        for (Catalog.Category category : catalog.topCategories) {
            array.put(catalog.categoryJson(category, language, true));
        }
        return ok().put("categories", array);
    }

    private JSONArray homeCategories(JSONArray ids, String language) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            array.put(catalog.categoryJson(catalog.categories.get(ids.getInt(i)), language, false));
        }
        return array;
    }

    private JSONArray homeProducts(JSONArray ids, String language) throws JSONException {
        List<Catalog.Product> list = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            list.add(catalog.products.get(ids.getInt(i)));
        }
        return catalog.productsJson(list, language);
    }

    private List<Catalog.Product> specials() {
        List<Catalog.Product> list = new ArrayList<>();
        for (Catalog.Product product : catalog.products.values()) {
            if (product.special != null) list.add(product);
        }
        return list;
    }

    private JSONObject home(String language) throws JSONException {
        JSONObject home = data.getJSONObject("home");
        return ok().put("categories", homeCategories(home.getJSONArray("categories"), language))
                .put("popular_categories", homeCategories(home.getJSONArray("popular_categories"), language))
                .put("special_products", catalog.productsJson(specials(), language))
                .put("popular_products", homeProducts(home.getJSONArray("popular_products"), language))
                .put("bestseller_products", homeProducts(home.getJSONArray("bestseller_products"), language))
                .put("latest_products", homeProducts(home.getJSONArray("latest_products"), language));
    }

    /** The category's products; chosen filter options match with OR inside a group and AND across the groups. */
    private JSONObject productList(Map<String, String> p, String language) throws JSONException {
        Catalog.Category category = catalog.categories.get(number(p, "category_id"));
        if (category == null) return fail("Category not found");
        Set<String> chosen = new HashSet<>();
        for (String option : get(p, "filter").split(",")) {
            chosen.add(option.trim());
        }
        List<Catalog.Product> all = catalog.productsIn(category);
        Set<String> brands = filterOptions(all, "manufacturer");
        Set<String> weights = filterOptions(all, "weight");
        brands.retainAll(chosen);
        weights.retainAll(chosen);
        List<Catalog.Product> list = new ArrayList<>();
        for (Catalog.Product product : all) {
            if ((brands.isEmpty() || brands.contains(product.data.getString("manufacturer")))
                    && (weights.isEmpty() || weights.contains(product.data.getString("weight")))) {
                list.add(product);
            }
        }
        return ok().put("products", catalog.productsJson(list, language));
    }

    private static Set<String> filterOptions(List<Catalog.Product> products, String key) throws JSONException {
        Set<String> options = new TreeSet<>();
        for (Catalog.Product product : products) {
            options.add(product.data.getString(key));
        }
        return options;
    }

    private JSONObject sectionProducts(Map<String, String> p, String language) throws JSONException {
        if (!get(p, "section").equals("speicalProudcts")) return fail("Unknown section " + get(p, "section"));
        return ok().put("products", catalog.productsJson(specials(), language));
    }

    /** Products whose name (either language) or barcode holds the words; "" gives every product. */
    private JSONObject search(Map<String, String> p, String language) throws JSONException {
        String keyword = get(p, "search").toLowerCase(Locale.ROOT);
        List<Catalog.Product> list = new ArrayList<>();
        for (Catalog.Product product : catalog.products.values()) {
            JSONObject name = product.data.getJSONObject("name");
            if (name.getString("en").toLowerCase(Locale.ROOT).contains(keyword) || name.getString("ar").contains(keyword)
                    || product.data.getString("barcode").contains(keyword)) {
                list.add(product);
            }
        }
        return ok().put("products", catalog.productsJson(list, language));
    }

    /** The product's parent category (its own category at the top level). */
    private Catalog.Category relatedCategory(Catalog.Product product) throws JSONException {
        Catalog.Category category = catalog.categories.get(product.data.getInt("category_id"));
        return category.parentId == 0 ? category : catalog.categories.get(category.parentId);
    }

    /** The other products of the product's related category, up to max. */
    private List<Catalog.Product> related(Catalog.Product product, int max) throws JSONException {
        List<Catalog.Product> list = new ArrayList<>();
        for (Catalog.Product other : catalog.productsIn(relatedCategory(product))) {
            if (other != product && list.size() < max) list.add(other);
        }
        return list;
    }

    private JSONObject productDetail(Map<String, String> p, String language) throws JSONException {
        Catalog.Product product = catalog.products.get(number(p, "product_id"));
        if (product == null) return fail("Product not found");
        return ok().put("product", catalog.productJson(product, language))
                .put("related", catalog.productsJson(related(product, 6), language));
    }

    private JSONObject section(Catalog.Category category, List<Catalog.Product> products, String language) throws JSONException {
        return new JSONObject().put("category_id", String.valueOf(category.id))
                .put("name", Catalog.text(category.name, language)).put("products", catalog.productsJson(products, language));
    }

    private JSONObject barcode(Map<String, String> p, String language) throws JSONException {
        for (Catalog.Product product : catalog.products.values()) {
            if (product.data.getString("barcode").equals(get(p, "barcode"))) {
                return ok().put("products", new JSONArray().put(catalog.productJson(product, language)))
                        .put("sections", new JSONArray().put(section(relatedCategory(product),
                                related(product, Integer.MAX_VALUE), language)));
            }
        }
        return fail("No product found for barcode " + get(p, "barcode"));
    }

    /** One section per sub-category with products; a category without any is one section of its own. */
    private JSONObject categorySections(Map<String, String> p, String language) throws JSONException {
        Catalog.Category category = catalog.categories.get(number(p, "category_id"));
        if (category == null) return fail("Category not found");
        JSONArray sections = new JSONArray();
        for (Catalog.Category part : category.children.isEmpty() ? List.of(category) : category.children) {
            List<Catalog.Product> list = catalog.productsIn(part);
            if (!list.isEmpty()) sections.put(section(part, list, language));
        }
        return ok().put("sections", sections);
    }

    private JSONObject filters(Map<String, String> p, String language) throws JSONException {
        List<Catalog.Product> all = catalog.productsIn(catalog.categories.get(number(p, "category_id")));
        boolean arabic = language.equals("ar");
        JSONObject brand = new JSONObject().put("filter_id", "1").put("name", arabic ? "العلامة التجارية" : "Brand")
                .put("options", new JSONArray(filterOptions(all, "manufacturer")));
        JSONObject weight = new JSONObject().put("filter_id", "2").put("name", arabic ? "الوزن" : "Weight")
                .put("options", new JSONArray(filterOptions(all, "weight")));
        return ok().put("filters", new JSONArray().put(brand).put(weight));
    }

    // ---------------------------------------------------------------- cart, coupon, voucher, wish list

    private JSONObject cartAdd(Map<String, String> p, String language) throws JSONException {
        Catalog.Product product = catalog.products.get(number(p, "product_id"));
        Cart cart = cart(owner(p));
        int[] line = null;
        for (int[] own : cart.lines.values()) {
            if (own[0] == product.id) line = own;
        }
        int quantity = line == null ? 1 : line[1] + 1;
        String problem = limitProblem(product, quantity, language);
        if (problem != null) return fail(problem);
        if (line == null) cart.lines.put(nextId++, new int[]{product.id, quantity});
        else line[1] = quantity;
        return ok();
    }

    private JSONObject cartUpdate(Map<String, String> p, String language) throws JSONException {
        int[] line = cart(owner(p)).lines.get(number(p, "cart_id"));
        if (line == null) return notInCart();
        String problem = limitProblem(catalog.products.get(line[0]), number(p, "quantity"), language);
        if (problem != null) return fail(problem);
        line[1] = number(p, "quantity");
        return ok();
    }

    /** The cart's lines and totals; the totals list has a coupon line only when a coupon applies. */
    private JSONObject cartProducts(Map<String, String> p, String language) throws JSONException {
        Cart cart = cart(owner(p));
        Totals totals = totals(cart);
        JSONArray lines = new JSONArray().put(total("Sub-Total", totals.subTotal))
                .put(total(shippingMethod(totals.shipping), totals.shipping));
        if (totals.coupon != null) lines.put(total(Catalog.text(data.getJSONObject("coupon_title"), language)
                + " (" + totals.coupon.getString("code") + ")", totals.discount.negate()));
        lines.put(total("Total", totals.total));
        JSONArray products = new JSONArray();
        for (Map.Entry<Integer, int[]> entry : cart.lines.entrySet()) {
            Catalog.Product product = catalog.products.get(entry.getValue()[0]);
            int quantity = entry.getValue()[1];
            products.put(new JSONObject().put("product_id", String.valueOf(product.id))
                    .put("cart_id", String.valueOf(entry.getKey()))
                    .put("name", productName(product.id, language))
                    .put("quantity", String.valueOf(quantity))
                    .put("thumb", Catalog.image("product", product.id))
                    .put("Stock_quantity", String.valueOf(product.stock))
                    .put("maximum_qty", String.valueOf(product.maximum))
                    .put("max_quantity_status", "1")
                    .put("price", Catalog.bhd(product.unitPrice()))
                    .put("total", Catalog.bhd(product.unitPrice().multiply(BigDecimal.valueOf(quantity)))));
        }
        return ok().put("sub_total", Catalog.bhd(totals.subTotal)).put("total", Catalog.bhd(totals.total))
                .put("shippment_price", Catalog.plain(totals.shipping)).put("totals", lines)
                .put("total_items", String.valueOf(cart.lines.size())).put("products", products);
    }

    /** A valid coupon stays on the cart until the order. */
    private JSONObject couponAdd(Map<String, String> p) throws JSONException {
        JSONObject coupon = find("coupons", get(p, "coupon"));
        if (coupon == null) return fail("Coupon is either invalid, expired or reached its usage limit!");
        Cart cart = cart(owner(p));
        if (cart.lines.isEmpty()) return fail("Your shopping cart is empty!");
        String code = coupon.getString("code");
        if (totals(cart).subTotal.compareTo(Catalog.money(coupon.getString("min_total"))) < 0) {
            return fail("Coupon " + code + " needs a sub-total of " + coupon.getString("min_total"));
        }
        cart.coupon = code;
        return ok(message("Coupon " + code + " applied").put("code", code)
                .put("discount", Catalog.plain(totals(cart).discount)).put("shipping", coupon.getString("shipping")));
    }

    /** A voucher is checked here and redeemed by the order that sends it. */
    private JSONObject voucherAdd(Map<String, String> p) throws JSONException {
        JSONObject voucher = find("vouchers", get(p, "voucher"));
        if (voucher == null) return fail("Gift voucher is either invalid or the balance has been used up!");
        String code = voucher.getString("code");
        return ok(message("Gift voucher " + code + " applied").put("code", code).put("amount", voucher.getString("amount")));
    }

    private JSONObject wishListChange(Map<String, String> p, boolean add) throws JSONException {
        Set<Integer> list = wishLists.computeIfAbsent(owner(p), key -> new LinkedHashSet<>());
        if (add) list.add(number(p, "product_id")); else list.remove(number(p, "product_id"));
        return ok(message(add ? "Added to your wish list" : "Removed from your wish list"));
    }

    private JSONObject wishListProducts(Map<String, String> p, String language) throws JSONException {
        List<Catalog.Product> list = new ArrayList<>();
        for (int id : wishLists.getOrDefault(owner(p), Set.of())) {
            list.add(catalog.products.get(id));
        }
        return ok().put("products", catalog.productsJson(list, language));
    }

    // ---------------------------------------------------------------- addresses

    /** The requested address when it belongs to the requester, else null. */
    private Address ownAddress(Map<String, String> p) {
        Address address = addresses.get(number(p, "address_id"));
        return address != null && address.owner.equals(owner(p)) ? address : null;
    }

    private JSONObject addressList(Map<String, String> p) throws JSONException {
        JSONArray array = new JSONArray();
        for (Address address : addresses.values()) {
            if (address.owner.equals(owner(p))) array.put(new JSONObject(address.fields.toString()).put("address_id", String.valueOf(address.id)));
        }
        return ok().put("addresses", array);
    }

    private JSONObject addressSave(Map<String, String> p, boolean edit) throws JSONException {
        Address address = edit ? ownAddress(p) : new Address();
        if (address == null) return fail("Address not found");
        String[][] required = {{"firstname", "first name"}, {"address_2", "building"}, {"road", "road"},
                {"postcode", "block"}, {"city", "city"}};
        for (String[] field : required) {
            if (get(p, field[0]).isEmpty()) return fail("Please fill in the " + field[1]);
        }
        if (!edit) {
            address.id = nextId++;
            address.owner = owner(p);
            addresses.put(address.id, address);
        }
        address.fields = new JSONObject();
        for (String key : ADDRESS) {
            address.fields.put(key, get(p, key));
        }
        return ok(message(edit ? "Address updated" : "Address added").put("address_id", String.valueOf(address.id)));
    }

    private JSONObject addressDelete(Map<String, String> p) throws JSONException {
        Address address = ownAddress(p);
        if (address == null) return fail("Address not found");
        addresses.remove(address.id);
        return ok();
    }

    // ---------------------------------------------------------------- orders and returns

    /** Orders the cart: stock goes down, a sent voucher is redeemed and the cart empties. */
    private JSONObject placeOrder(Map<String, String> p, String language) throws JSONException {
        Cart cart = cart(owner(p));
        if (cart.lines.isEmpty()) return fail("Your cart is empty");
        Address address = ownAddress(p);
        if (address == null) return fail("Please choose a delivery address");
        JSONObject voucher = null;
        if (!get(p, "voucher").isEmpty()) {
            voucher = find("vouchers", get(p, "voucher"));
            if (voucher == null) return fail("Gift voucher is either invalid or the balance has been used up!");
        }
        for (int[] line : cart.lines.values()) {
            Catalog.Product product = catalog.products.get(line[0]);
            if (line[1] > product.stock) return fail("Only " + product.stock + " left of " + productName(product.id, language));
        }
        Order order = order(owner(p), address, get(p, "payment_method"), System.currentTimeMillis(), cart);
        for (OrderLine line : order.lines) {
            catalog.products.get(line.productId).stock -= line.quantity;
        }
        if (voucher != null) {
            order.total = order.total.subtract(new BigDecimal(voucher.getString("amount")).min(order.total));
            redeemedVouchers.add(voucher.getString("code"));
        }
        cart.lines.clear();
        cart.coupon = "";
        JSONObject reply = message("Your order #" + order.id + " has been placed").put("payment_method", order.paymentMethod);
        if (!order.paymentMethod.equals("cod")) {
            reply.put("payment_url", "https://shop.example/api-payment-gateway?order_id=" + order.id)
                    .put("payment_html", gatewayPage(order));
        }
        return ok(reply);
    }

    /** Records an order of the cart's lines at their current prices. */
    private Order order(String owner, Address address, String paymentMethod, long time, Cart cart) throws JSONException {
        Order order = new Order();
        order.id = orders.size() + 1;
        order.owner = owner;
        order.address = address.fields;
        order.paymentMethod = paymentMethod;
        order.time = time;
        for (int[] line : cart.lines.values()) {
            OrderLine orderLine = new OrderLine();
            orderLine.productId = line[0];
            orderLine.quantity = line[1];
            orderLine.price = catalog.products.get(line[0]).unitPrice();
            order.lines.add(orderLine);
        }
        Totals totals = totals(cart);
        order.shipping = totals.shipping;
        order.total = totals.total;
        orders.put(order.id, order);
        return order;
    }

    /** The status steps reached so far: cash orders advance with time, card orders wait for payment. */
    private JSONArray history(Order order) throws JSONException {
        JSONArray steps = new JSONArray();
        if (!order.paymentMethod.equals("cod")) {
            return steps.put(step(order, 0, "Awaiting Payment"));
        }
        steps.put(step(order, 0, "Pending"));
        long now = System.currentTimeMillis();
        if (now >= order.time + 2 * MINUTE) steps.put(step(order, 2 * MINUTE, "Shipped"));
        if (now >= order.time + 5 * MINUTE) steps.put(step(order, 5 * MINUTE, "Complete"));
        return steps;
    }

    private static JSONObject step(Order order, long after, String status) throws JSONException {
        return new JSONObject().put("order_id", String.valueOf(order.id)).put("date_added", date(order.time + after))
                .put("status", status);
    }

    /** The requester's orders, newest first; products[i] is the first product of orders[i]. */
    private JSONObject orderHistory(Map<String, String> p, String language) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray products = new JSONArray();
        for (Order order : newestFirst(orders.values())) {
            if (!order.owner.equals(owner(p))) continue;
            int quantity = 0;
            for (OrderLine line : order.lines) quantity += line.quantity;
            list.put(new JSONObject().put("order_id", String.valueOf(order.id)).put("date_added", date(order.time))
                    .put("products", String.valueOf(quantity)).put("total", Catalog.bhd(order.total))
                    .put("history", history(order)));
            OrderLine first = order.lines.get(0);
            products.put(new JSONObject().put("thumb", Catalog.image("product", first.productId))
                    .put("name", productName(first.productId, language))
                    .put("qty", String.valueOf(first.quantity)).put("price", Catalog.bhd(first.price)));
        }
        return ok().put("orders", list).put("products", products);
    }

    /** The order's details; of the totals the screen shows only the shipping line. */
    private JSONObject orderDetail(Map<String, String> p, String language) throws JSONException {
        Order order = orders.get(number(p, "order_id"));
        JSONArray products = new JSONArray();
        for (OrderLine line : order.lines) {
            products.put(new JSONObject().put("name", productName(line.productId, language))
                    .put("thumb", Catalog.image("product", line.productId)).put("price", Catalog.bhd(line.price))
                    .put("total", Catalog.bhd(line.price.multiply(BigDecimal.valueOf(line.quantity))))
                    .put("quantity", String.valueOf(line.quantity)).put("product_id", String.valueOf(line.productId)));
        }
        return ok().put("order_id", String.valueOf(order.id)).put("date_added", date(order.time))
                .put("payment_method", METHODS.get(order.paymentMethod))
                .put("shipping_method", shippingMethod(order.shipping))
                // Of the street lines the screen shows address_1 only: the form's building (address_2), flat (address_1) and road.
                .put("shipping_address", new JSONObject(order.address.toString()).put("zone", "").put("address_1",
                        (order.address.getString("address_2") + " " + order.address.getString("address_1")).trim()
                                + ", " + order.address.getString("road")))
                .put("products", products)
                .put("totals", new JSONArray().put(total(shippingMethod(order.shipping), order.shipping)))
                .put("histories", history(order));
    }

    /** A return of an ordered product, up to the quantity ordered less what was returned already. */
    private JSONObject returnAdd(Map<String, String> p) throws JSONException {
        Order order = orders.get(number(p, "order_id"));
        int productId = number(p, "product_id");
        int left = 0;
        for (OrderLine line : order.lines) {
            if (line.productId == productId) left += line.quantity;
        }
        for (Return item : returns.values()) {
            if (item.orderId == order.id && item.productId == productId) left -= item.quantity;
        }
        int quantity = number(p, "quantity");
        if (quantity < 1 || quantity > left) return fail("You can return at most " + left + " of this product");
        Return item = new Return();
        item.id = returns.size() + 1;
        item.orderId = order.id;
        item.owner = order.owner;
        item.productId = productId;
        item.quantity = quantity;
        item.reason = get(p, "reason");
        item.opened = get(p, "opened");
        item.time = System.currentTimeMillis();
        returns.put(item.id, item);
        return ok(message("Return request #" + item.id + " submitted"));
    }

    /** The requester's returns, newest first; they stay pending. */
    private JSONObject returnList(Map<String, String> p, String language) throws JSONException {
        JSONArray array = new JSONArray();
        for (Return item : newestFirst(returns.values())) {
            if (!item.owner.equals(owner(p))) continue;
            array.put(new JSONObject().put("return_id", String.valueOf(item.id))
                    .put("order_id", String.valueOf(item.orderId)).put("product_name", productName(item.productId, language))
                    .put("quantity", String.valueOf(item.quantity)).put("image", Catalog.image("product", item.productId))
                    .put("status", "Pending").put("date_added", date(item.time)));
        }
        return ok().put("returns", array);
    }

    private JSONObject returnDetail(Map<String, String> p, String language) throws JSONException {
        Return item = returns.get(number(p, "return_id"));
        JSONObject customer = customers.get(number(p, "customer_id"));
        return ok().put("order_id", String.valueOf(item.orderId)).put("date_added", date(item.time))
                .put("date_ordered", date(orders.get(item.orderId).time))
                .put("firstname", customer.getString("firstname")).put("lastname", customer.getString("lastname"))
                .put("email", customer.getString("email")).put("telephone", customer.getString("telephone"))
                .put("product", productName(item.productId, language)).put("quantity", String.valueOf(item.quantity))
                .put("reason", item.reason).put("opened", item.opened);
    }

    /** The stand-in card gateway: it shows the order and answers that it is unpaid. */
    String gatewayPage(Map<String, String> p) {
        return gatewayPage(orders.get(number(p, "order_id")));
    }

    private String gatewayPage(Order order) {
        return "<html><body><h2>Payment gateway (" + METHODS.get(order.paymentMethod) + ")</h2><p>Order #" + order.id
                + ": " + Catalog.bhd(order.total) + "</p><p>Payment not completed: the order is unpaid.</p></body></html>";
    }
}
