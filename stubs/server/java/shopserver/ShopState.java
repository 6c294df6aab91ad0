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

    static class Customer {
        int id;
        String firstname, lastname, email, telephone, password;

        String name() {
            return (firstname + " " + lastname).trim();
        }
    }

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
        BigDecimal subTotal, shipping, couponAmount = BigDecimal.ZERO, voucherAmount = BigDecimal.ZERO, total;
        String coupon = "", voucher = "";
    }

    static class Return {
        int id, orderId, productId, quantity;
        String owner, reason, opened, comment, status;
        long time;
    }

    private final Catalog catalog;
    private final JSONObject data;
    private final Map<Integer, Customer> customers = new LinkedHashMap<>();
    private final Map<String, Cart> carts = new HashMap<>();
    private final Map<String, Set<Integer>> wishLists = new HashMap<>();
    private final Map<Integer, Address> addresses = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Return> returns = new LinkedHashMap<>();
    private final Set<String> redeemedVouchers = new HashSet<>();
    private final Map<String, String> online = new LinkedHashMap<>();
    private final Map<String, String> devices = new LinkedHashMap<>();
    private final List<String> passwordRequests = new ArrayList<>();
    private int nextCartId = 1;

    ShopState(Catalog catalog) throws JSONException {
        this.catalog = catalog;
        this.data = catalog.data;
        long now = System.currentTimeMillis();
        JSONArray list = data.getJSONArray("customers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.getJSONObject(i);
            Customer customer = new Customer();
            customer.id = object.getInt("customer_id");
            customer.firstname = object.getString("firstname");
            customer.lastname = object.getString("lastname");
            customer.email = object.getString("email");
            customer.telephone = object.getString("telephone");
            customer.password = object.getString("password");
            customers.put(customer.id, customer);
        }
        list = data.getJSONArray("addresses");
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = new JSONObject(list.getJSONObject(i).toString());
            Address address = new Address();
            address.id = (Integer) object.remove("address_id");
            address.owner = "c" + object.remove("customer_id");
            address.fields = object;
            addresses.put(address.id, address);
        }
        list = data.getJSONArray("orders");
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.getJSONObject(i);
            Order order = new Order();
            order.id = object.getInt("order_id");
            order.owner = "c" + object.getInt("customer_id");
            order.paymentMethod = object.getString("payment_method");
            order.time = now - object.getInt("days_ago") * DAY;
            order.address = addresses.get(object.getInt("address_id")).fields;
            JSONArray lines = object.getJSONArray("products");
            Cart cart = new Cart();
            for (int j = 0; j < lines.length(); j++) {
                cart.lines.put(j, new int[]{lines.getJSONObject(j).getInt("product_id"), lines.getJSONObject(j).getInt("quantity")});
            }
            fillOrder(order, cart, totals(cart));
            orders.put(order.id, order);
        }
        list = data.getJSONArray("returns");
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.getJSONObject(i);
            Return item = new Return();
            item.id = object.getInt("return_id");
            item.orderId = object.getInt("order_id");
            item.owner = orders.get(item.orderId).owner;
            item.productId = object.getInt("product_id");
            item.quantity = object.getInt("quantity");
            item.reason = object.getString("reason");
            item.opened = object.getString("opened");
            item.comment = object.getString("comment");
            item.status = object.getString("status");
            item.time = now - object.getInt("days_ago") * DAY;
            returns.put(item.id, item);
        }
    }

    /** The recorded online calls ("online") or device registrations ("devices"), for the test hooks. */
    Map<String, String> record(String name) {
        return name.equals("online") ? online : devices;
    }

    /** The reply to one request, or null when the endpoint is unknown. */
    String handle(String endpoint, Map<String, String> p) throws JSONException {
        String language = p.getOrDefault("language", "en").equals("ar") ? "ar" : "en";
        JSONObject reply;
        switch (endpoint) {
            case "api-session-start": reply = sessionStart(); break;
            case "api-online-add": reply = onlineAdd(p); break;
            case "api_devices_add": reply = deviceAdd(p); break;
            case "api-app-version": reply = appVersion(); break;
            case "api-information-page": reply = informationPage(p, language); break;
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
            case "api-cart-update": reply = cartUpdate(p); break;
            case "api-cart-remove": reply = cartRemove(p); break;
            case "api-cart-products": reply = cartProducts(p, language); break;
            case "api-coupon-add": reply = couponAdd(p); break;
            case "api-voucher-add": reply = voucherAdd(p); break;
            case "api-wishlist-add": reply = wishListChange(p, true); break;
            case "api-wishlist-remove": reply = wishListChange(p, false); break;
            case "api-wishlist-products": reply = wishListProducts(p, language); break;
            case "api-user-getAddress": reply = addressList(p); break;
            case "api-user-addAddress": reply = addressSave(p, null); break;
            case "api-user-editAddress": reply = addressSave(p, p.get("address_id")); break;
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

    private Cart cart(String owner) {
        return carts.computeIfAbsent(owner, key -> new Cart());
    }

    private Customer customer(Map<String, String> p) {
        return customers.get(number(p, "customer_id"));
    }

    private String productName(int productId, String language) throws JSONException {
        return Catalog.text(catalog.products.get(productId).data.getJSONObject("name"), language);
    }

    /** Why the quantity is not allowed for the product, or null when it is. */
    private String limitProblem(Catalog.Product product, int quantity) throws JSONException {
        if (product.stock == 0) return productName(product.id, "en") + " is out of stock";
        if (quantity > product.stock) return "Only " + product.stock + " left in stock";
        if (quantity > product.maximum) return "You can order at most " + product.maximum + " of this product";
        return null;
    }

    private JSONObject coupon(String code) throws JSONException {
        JSONArray coupons = data.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            if (coupons.getJSONObject(i).getString("code").equalsIgnoreCase(code)) return coupons.getJSONObject(i);
        }
        return null;
    }

    private JSONObject voucher(String code) throws JSONException {
        JSONArray vouchers = data.getJSONArray("vouchers");
        for (int i = 0; i < vouchers.length(); i++) {
            JSONObject voucher = vouchers.getJSONObject(i);
            if (voucher.getString("code").equalsIgnoreCase(code) && !redeemedVouchers.contains(voucher.getString("code"))) {
                return voucher;
            }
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
        JSONObject coupon = coupon(cart.coupon);
        if (coupon != null && !cart.lines.isEmpty()
                && totals.subTotal.compareTo(Catalog.money(coupon.getString("min_total"))) >= 0) {
            totals.coupon = coupon;
            BigDecimal amount = new BigDecimal(coupon.getString("discount"));
            totals.discount = coupon.getString("type").equals("P")
                    ? totals.subTotal.multiply(amount).divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP)
                    : amount.min(totals.subTotal);
            if (coupon.getString("shipping").equals("1")) totals.shipping = BigDecimal.ZERO;
        }
        totals.total = totals.subTotal.add(totals.shipping).subtract(totals.discount);
        return totals;
    }

    private JSONObject cartSummary(JSONObject object, Cart cart) throws JSONException {
        Totals totals = totals(cart);
        return object.put("total_items", String.valueOf(cart.lines.size()))
                .put("sub_total", Catalog.bhd(totals.subTotal))
                .put("total", Catalog.bhd(totals.total));
    }

    private static JSONObject total(String title, BigDecimal value) throws JSONException {
        return new JSONObject().put("title", title).put("text", Catalog.bhd(value));
    }

    // ---------------------------------------------------------------- session, start-up, info

    private JSONObject sessionStart() throws JSONException {
        String id = UUID.randomUUID().toString().replace("-", "");
        return ok(new JSONObject().put("session_id", id));
    }

    private JSONObject onlineAdd(Map<String, String> p) throws JSONException {
        online.put(owner(p), get(p, "date_added") + " " + get(p, "ip"));
        return ok(message("Online user recorded").put("online_users", String.valueOf(online.size())));
    }

    private JSONObject deviceAdd(Map<String, String> p) throws JSONException {
        if (get(p, "device").isEmpty()) return fail("No device token");
        devices.put(get(p, "device"), get(p, "type"));
        return ok(message("Device registered").put("devices", String.valueOf(devices.size())));
    }

    private JSONObject appVersion() throws JSONException {
        JSONObject app = data.getJSONObject("app");
        return ok().put("version", app.getString("version")).put("version_code", app.getString("version_code"))
                .put("update_url", app.getString("update_url"));
    }

    private JSONObject informationPage(Map<String, String> p, String language) throws JSONException {
        JSONObject page = data.getJSONObject("information").optJSONObject(get(p, "information_id"));
        if (page == null) return fail("Page not found");
        return ok().put("information_id", get(p, "information_id"))
                .put("title", Catalog.text(page.getJSONObject("title"), language))
                .put("description", Catalog.text(page.getJSONObject("description"), language));
    }

    // ---------------------------------------------------------------- account

    private static JSONObject customerData(Customer customer) throws JSONException {
        return new JSONObject().put("customer_id", String.valueOf(customer.id)).put("name", customer.name())
                .put("firstname", customer.firstname).put("lastname", customer.lastname)
                .put("email", customer.email).put("telephone", customer.telephone);
    }

    /** Moves the guest's cart (of this session) into the customer's. */
    private void takeGuestCart(Map<String, String> p, Customer customer) throws JSONException {
        Cart guest = carts.remove("s" + get(p, "session_id"));
        if (guest == null || get(p, "session_id").isEmpty()) return;
        Cart cart = cart("c" + customer.id);
        for (Map.Entry<Integer, int[]> entry : guest.lines.entrySet()) {
            int[] own = null;
            for (int[] line : cart.lines.values()) {
                if (line[0] == entry.getValue()[0]) own = line;
            }
            if (own == null) {
                cart.lines.put(entry.getKey(), entry.getValue());
            } else if (limitProblem(catalog.products.get(own[0]), own[1] + entry.getValue()[1]) == null) {
                own[1] += entry.getValue()[1];
            }
        }
        if (!guest.coupon.isEmpty()) cart.coupon = guest.coupon;
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        for (Customer customer : customers.values()) {
            if (customer.email.equalsIgnoreCase(get(p, "email")) && customer.password.equals(p.getOrDefault("password", ""))) {
                takeGuestCart(p, customer);
                return ok(message("Welcome back, " + customer.firstname).put("customer_data", customerData(customer)));
            }
        }
        return fail("Warning: No match for E-Mail Address and/or Password.");
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String email = get(p, "email");
        if (get(p, "firstname").isEmpty()) return fail("First Name must be between 1 and 32 characters!");
        if (!email.contains("@")) return fail("E-Mail Address does not appear to be valid!");
        if (get(p, "telephone").length() != 8) return fail("Telephone must be 8 digits!");
        if (p.getOrDefault("password", "").length() < 4) return fail("Password must be between 4 and 20 characters!");
        for (Customer customer : customers.values()) {
            if (customer.email.equalsIgnoreCase(email)) return fail("E-Mail Address is already registered!");
        }
        Customer customer = new Customer();
        customer.id = customers.keySet().stream().max(Integer::compare).orElse(0) + 1;
        customer.firstname = get(p, "firstname");
        customer.lastname = get(p, "lastname");
        customer.email = email;
        customer.telephone = get(p, "telephone");
        customer.password = p.get("password");
        customers.put(customer.id, customer);
        takeGuestCart(p, customer);
        return ok(message("Your account has been created").put("customer_data", customerData(customer)));
    }

    private JSONObject forgotPassword(Map<String, String> p) throws JSONException {
        String key = get(p, "email").replace(" ", "");
        for (Customer customer : customers.values()) {
            if (!key.isEmpty() && (customer.email.equalsIgnoreCase(key) || customer.telephone.equals(key))) {
                passwordRequests.add(customer.email);
                return ok(message("A new password has been sent to " + customer.email));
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
            JSONObject object = catalog.categoryJson(catalog.categories.get(ids.getInt(i)), language, false);
            object.remove("parent_id");
            array.put(object);
        }
        return array;
    }

    private List<Catalog.Product> productsById(JSONArray ids) throws JSONException {
        List<Catalog.Product> list = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            list.add(catalog.products.get(ids.getInt(i)));
        }
        return list;
    }

    private List<Catalog.Product> specials() {
        List<Catalog.Product> list = new ArrayList<>();
        for (Catalog.Product product : catalog.products.values()) {
            if (product.special != null) list.add(product);
        }
        return list;
    }

    private JSONArray pictures(JSONArray items, String idKey, String kind, String language) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            array.put(new JSONObject().put(idKey, String.valueOf(item.getInt(idKey)))
                    .put("title", Catalog.text(item.getJSONObject("title"), language))
                    .put("image", Catalog.image(kind, item.getInt(idKey)))
                    .put("link", item.getString("link")));
        }
        return array;
    }

    private JSONObject home(String language) throws JSONException {
        JSONObject home = data.getJSONObject("home");
        return ok().put("slider", pictures(home.getJSONArray("slider"), "slider_id", "slider", language))
                .put("banners", pictures(home.getJSONArray("banners"), "banner_id", "banner", language))
                .put("categories", homeCategories(home.getJSONArray("categories"), language))
                .put("popular_categories", homeCategories(home.getJSONArray("popular_categories"), language))
                .put("special_products", catalog.productsJson(specials(), language))
                .put("popular_products", catalog.productsJson(productsById(home.getJSONArray("popular_products")), language))
                .put("bestseller_products", catalog.productsJson(productsById(home.getJSONArray("bestseller_products")), language))
                .put("latest_products", catalog.productsJson(productsById(home.getJSONArray("latest_products")), language));
    }

    private JSONObject productList(Map<String, String> p, String language) throws JSONException {
        Catalog.Category category = catalog.categories.get(number(p, "category_id"));
        if (category == null) return fail("Category not found");
        Set<String> chosen = new HashSet<>();
        for (String option : get(p, "filter").split(",")) {
            if (!option.trim().isEmpty()) chosen.add(option.trim());
        }
        List<Catalog.Product> all = catalog.productsIn(category);
        Set<String> brands = filterOptions(all, "manufacturer");
        Set<String> weights = filterOptions(all, "weight");
        brands.retainAll(chosen);
        weights.retainAll(chosen);
        // OR inside a filter group, AND across the groups
        List<Catalog.Product> list = new ArrayList<>();
        for (Catalog.Product product : all) {
            if ((brands.isEmpty() || brands.contains(product.data.getString("manufacturer")))
                    && (weights.isEmpty() || weights.contains(product.data.getString("weight")))) {
                list.add(product);
            }
        }
        return ok().put("category_id", String.valueOf(category.id)).put("name", Catalog.text(category.name, language))
                .put("total", String.valueOf(list.size())).put("products", catalog.productsJson(list, language));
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
        return ok().put("section", get(p, "section")).put("products", catalog.productsJson(specials(), language));
    }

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
        return ok().put("search", get(p, "search")).put("products", catalog.productsJson(list, language));
    }

    /** The other products of the product's parent category (its own category at the top level). */
    private Catalog.Category relatedCategory(Catalog.Product product) throws JSONException {
        Catalog.Category category = catalog.categories.get(product.data.getInt("category_id"));
        return category.parentId == 0 ? category : catalog.categories.get(category.parentId);
    }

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

    private JSONObject barcode(Map<String, String> p, String language) throws JSONException {
        for (Catalog.Product product : catalog.products.values()) {
            if (product.data.getString("barcode").equals(get(p, "barcode"))) {
                Catalog.Category category = relatedCategory(product);
                JSONObject section = new JSONObject().put("category_id", String.valueOf(category.id))
                        .put("name", Catalog.text(category.name, language))
                        .put("products", catalog.productsJson(related(product, Integer.MAX_VALUE), language));
                return ok().put("products", new JSONArray().put(catalog.productJson(product, language)))
                        .put("sections", new JSONArray().put(section));
            }
        }
        return fail("No product found for barcode " + get(p, "barcode"));
    }

    private JSONObject categorySections(Map<String, String> p, String language) throws JSONException {
        Catalog.Category category = catalog.categories.get(number(p, "category_id"));
        if (category == null) return fail("Category not found");
        JSONArray children = new JSONArray();
        JSONArray sections = new JSONArray();
        List<Catalog.Category> parts = category.children.isEmpty() ? List.of(category) : category.children;
        for (Catalog.Category child : category.children) {
            JSONObject object = catalog.categoryJson(child, language, false);
            object.remove("parent_id");
            children.put(object);
        }
        for (Catalog.Category part : parts) {
            List<Catalog.Product> list = catalog.productsIn(part);
            if (!list.isEmpty()) {
                sections.put(new JSONObject().put("category_id", String.valueOf(part.id))
                        .put("name", Catalog.text(part.name, language))
                        .put("products", catalog.productsJson(list, language)));
            }
        }
        return ok().put("category_id", String.valueOf(category.id)).put("name", Catalog.text(category.name, language))
                .put("categories", children).put("sections", sections);
    }

    private JSONObject filters(Map<String, String> p, String language) throws JSONException {
        Catalog.Category category = catalog.categories.get(number(p, "category_id"));
        if (category == null) return fail("Category not found");
        List<Catalog.Product> all = catalog.productsIn(category);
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
        if (product == null) return fail("Product not found");
        Cart cart = cart(owner(p));
        Integer cartId = null;
        for (Map.Entry<Integer, int[]> entry : cart.lines.entrySet()) {
            if (entry.getValue()[0] == product.id) cartId = entry.getKey();
        }
        int quantity = cartId == null ? 1 : cart.lines.get(cartId)[1] + 1;
        String problem = limitProblem(product, quantity);
        if (problem != null) return fail(problem);
        if (cartId == null) {
            cartId = nextCartId++;
            cart.lines.put(cartId, new int[]{product.id, quantity});
        } else {
            cart.lines.get(cartId)[1] = quantity;
        }
        return ok(cartSummary(message(productName(product.id, language) + " added to your cart")
                .put("cart_id", String.valueOf(cartId)).put("quantity", String.valueOf(quantity)), cart));
    }

    private JSONObject cartUpdate(Map<String, String> p) throws JSONException {
        Cart cart = cart(owner(p));
        int[] line = cart.lines.get(number(p, "cart_id"));
        if (line == null) return fail("This product is not in your cart");
        int quantity = number(p, "quantity");
        if (quantity < 1) return fail("Quantity must be at least 1");
        String problem = limitProblem(catalog.products.get(line[0]), quantity);
        if (problem != null) return fail(problem);
        line[1] = quantity;
        return ok(cartSummary(message("Cart updated").put("cart_id", get(p, "cart_id"))
                .put("quantity", String.valueOf(quantity)), cart));
    }

    private JSONObject cartRemove(Map<String, String> p) throws JSONException {
        Cart cart = cart(owner(p));
        if (cart.lines.remove(number(p, "cart_id")) == null) return fail("This product is not in your cart");
        return ok(cartSummary(message("Item removed from your cart"), cart));
    }

    private JSONObject cartProducts(Map<String, String> p, String language) throws JSONException {
        Cart cart = cart(owner(p));
        Totals totals = totals(cart);
        JSONArray lines = new JSONArray();
        lines.put(total("Sub-Total", totals.subTotal));
        lines.put(total(totals.shipping.signum() == 0 ? "Free Shipping" : "Flat Shipping Rate", totals.shipping));
        if (totals.coupon != null) lines.put(total("Coupon (" + totals.coupon.getString("code") + ")", totals.discount.negate()));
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
                .put("coupon", totals.coupon == null ? "" : totals.coupon.getString("code"))
                .put("total_items", String.valueOf(cart.lines.size())).put("products", products);
    }

    private JSONObject couponAdd(Map<String, String> p) throws JSONException {
        JSONObject coupon = coupon(get(p, "coupon"));
        if (coupon == null) return fail("Coupon is either invalid, expired or reached its usage limit!");
        Cart cart = cart(owner(p));
        if (cart.lines.isEmpty()) return fail("Your shopping cart is empty!");
        String code = coupon.getString("code");
        if (totals(cart).subTotal.compareTo(Catalog.money(coupon.getString("min_total"))) < 0) {
            return fail("Coupon " + code + " needs a sub-total of " + coupon.getString("min_total"));
        }
        cart.coupon = code;
        return ok(new JSONObject().put("code", code).put("discount", Catalog.plain(totals(cart).discount))
                .put("shipping", coupon.getString("shipping")).put("message", "Coupon " + code + " applied"));
    }

    private JSONObject voucherAdd(Map<String, String> p) throws JSONException {
        JSONObject voucher = voucher(get(p, "voucher"));
        if (voucher == null) return fail("Gift voucher is either invalid or the balance has been used up!");
        String code = voucher.getString("code");
        return ok(new JSONObject().put("code", code).put("amount", voucher.getString("amount"))
                .put("message", "Gift voucher " + code + " applied"));
    }

    private JSONObject wishListChange(Map<String, String> p, boolean add) throws JSONException {
        Catalog.Product product = catalog.products.get(number(p, "product_id"));
        if (product == null) return fail("Product not found");
        Set<Integer> list = wishLists.computeIfAbsent(owner(p), key -> new LinkedHashSet<>());
        if (add) list.add(product.id); else list.remove(product.id);
        return ok(message(add ? "Added to your wish list" : "Removed from your wish list")
                .put("total", String.valueOf(list.size())));
    }

    private JSONObject wishListProducts(Map<String, String> p, String language) throws JSONException {
        List<Catalog.Product> list = new ArrayList<>();
        for (int id : wishLists.getOrDefault(owner(p), new HashSet<>())) {
            list.add(catalog.products.get(id));
        }
        return ok().put("products", catalog.productsJson(list, language));
    }

    // ---------------------------------------------------------------- addresses

    private JSONObject addressJson(Address address) throws JSONException {
        return new JSONObject(address.fields.toString()).put("address_id", String.valueOf(address.id));
    }

    private JSONObject addressList(Map<String, String> p) throws JSONException {
        JSONArray array = new JSONArray();
        for (Address address : addresses.values()) {
            if (address.owner.equals(owner(p))) array.put(addressJson(address));
        }
        return ok().put("addresses", array);
    }

    private JSONObject addressSave(Map<String, String> p, String addressId) throws JSONException {
        Address address;
        if (addressId == null) {
            address = new Address();
            address.id = addresses.keySet().stream().max(Integer::compare).orElse(0) + 1;
            address.owner = owner(p);
        } else {
            address = addresses.get(number(p, "address_id"));
            if (address == null || !address.owner.equals(owner(p))) return fail("Address not found");
        }
        String[][] required = {{"firstname", "first name"}, {"address_2", "building"}, {"road", "road"},
                {"postcode", "block"}, {"city", "city"}};
        for (String[] field : required) {
            if (get(p, field[0]).isEmpty()) return fail("Please fill in the " + field[1]);
        }
        JSONObject fields = new JSONObject();
        for (String key : new String[]{"firstname", "lastname", "address_2", "address_1", "road", "postcode", "city"}) {
            fields.put(key, get(p, key));
        }
        fields.put("zone", address.fields == null ? "" : address.fields.getString("zone"));
        fields.put("country", get(p, "country"));
        address.fields = fields;
        addresses.put(address.id, address);
        return ok(message(addressId == null ? "Address added" : "Address updated")
                .put("address_id", String.valueOf(address.id)));
    }

    private JSONObject addressDelete(Map<String, String> p) throws JSONException {
        Address address = addresses.get(number(p, "address_id"));
        if (address == null || !address.owner.equals(owner(p))) return fail("Address not found");
        addresses.remove(address.id);
        return ok(message("Address removed"));
    }

    // ---------------------------------------------------------------- orders and returns

    private void fillOrder(Order order, Cart cart, Totals totals) throws JSONException {
        for (int[] line : cart.lines.values()) {
            OrderLine orderLine = new OrderLine();
            orderLine.productId = line[0];
            orderLine.quantity = line[1];
            orderLine.price = catalog.products.get(line[0]).unitPrice();
            order.lines.add(orderLine);
        }
        order.subTotal = totals.subTotal;
        order.shipping = totals.shipping;
        order.couponAmount = totals.discount;
        order.coupon = totals.coupon == null ? "" : totals.coupon.getString("code");
        order.total = totals.total;
    }

    private JSONObject placeOrder(Map<String, String> p, String language) throws JSONException {
        Cart cart = cart(owner(p));
        if (cart.lines.isEmpty()) return fail("Your cart is empty");
        Address address = addresses.get(number(p, "address_id"));
        if (address == null || !address.owner.equals(owner(p))) return fail("Please choose a delivery address");
        String method = get(p, "payment_method");
        if (!method.equals("cod") && !method.equals("benefit") && !method.equals("credimax")) {
            return fail("Please choose a payment method");
        }
        JSONObject voucher = null;
        if (!get(p, "voucher").isEmpty()) {
            voucher = voucher(get(p, "voucher"));
            if (voucher == null) return fail("Gift voucher is either invalid or the balance has been used up!");
        }
        for (int[] line : cart.lines.values()) {
            Catalog.Product product = catalog.products.get(line[0]);
            if (line[1] > product.stock) return fail("Only " + product.stock + " left of " + productName(product.id, language));
        }
        Order order = new Order();
        order.id = orders.keySet().stream().max(Integer::compare).orElse(0) + 1;
        order.owner = owner(p);
        order.paymentMethod = method;
        order.time = System.currentTimeMillis();
        order.address = address.fields;
        fillOrder(order, cart, totals(cart));
        if (voucher != null) {
            order.voucher = voucher.getString("code");
            order.voucherAmount = new BigDecimal(voucher.getString("amount")).min(order.total);
            order.total = order.total.subtract(order.voucherAmount);
            redeemedVouchers.add(order.voucher);
        }
        for (OrderLine line : order.lines) {
            catalog.products.get(line.productId).stock -= line.quantity;
        }
        cart.lines.clear();
        cart.coupon = "";
        orders.put(order.id, order);
        JSONObject reply = message("Your order #" + order.id + " has been placed").put("order_id", String.valueOf(order.id))
                .put("total", Catalog.bhd(order.total)).put("payment_method", method);
        if (!method.equals("cod")) {
            reply.put("payment_url", "https://shop.example/api-payment-gateway?order_id=" + order.id)
                    .put("payment_html", gatewayPage(order));
        }
        return ok(reply);
    }

    /** The status steps reached so far: cash orders advance with time, card orders wait for payment. */
    private List<Object[]> history(Order order) {
        List<Object[]> steps = new ArrayList<>();
        if (!order.paymentMethod.equals("cod")) {
            steps.add(new Object[]{order.time, "Awaiting Payment"});
            return steps;
        }
        long now = System.currentTimeMillis();
        steps.add(new Object[]{order.time, "Pending"});
        if (now >= order.time + 2 * MINUTE) steps.add(new Object[]{order.time + 2 * MINUTE, "Shipped"});
        if (now >= order.time + 5 * MINUTE) steps.add(new Object[]{order.time + 5 * MINUTE, "Complete"});
        return steps;
    }

    private JSONObject orderHistory(Map<String, String> p, String language) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray products = new JSONArray();
        List<Order> own = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.owner.equals(owner(p))) own.add(0, order);
        }
        for (Order order : own) {
            JSONArray history = new JSONArray();
            List<Object[]> steps = history(order);
            for (Object[] step : steps) {
                history.put(new JSONObject().put("order_id", String.valueOf(order.id))
                        .put("date_added", date((Long) step[0])).put("status", step[1]));
            }
            int quantity = 0;
            for (OrderLine line : order.lines) quantity += line.quantity;
            list.put(new JSONObject().put("order_id", String.valueOf(order.id)).put("date_added", date(order.time))
                    .put("products", String.valueOf(quantity)).put("total", Catalog.bhd(order.total))
                    .put("status", steps.get(steps.size() - 1)[1]).put("history", history));
            OrderLine first = order.lines.get(0);
            products.put(new JSONObject().put("order_id", String.valueOf(order.id))
                    .put("product_id", String.valueOf(first.productId))
                    .put("thumb", Catalog.image("product", first.productId))
                    .put("name", productName(first.productId, language))
                    .put("qty", String.valueOf(first.quantity)).put("price", Catalog.bhd(first.price)));
        }
        return ok().put("orders", list).put("products", products);
    }

    private static final Map<String, String> METHODS = Map.of("cod", "Cash On Delivery", "benefit", "Benefit",
            "credimax", "Credimax");

    private JSONObject orderDetail(Map<String, String> p, String language) throws JSONException {
        Order order = orders.get(number(p, "order_id"));
        if (order == null || !order.owner.equals(owner(p))) return fail("Order not found");
        JSONObject address = new JSONObject();
        for (String key : new String[]{"firstname", "lastname", "address_1", "address_2", "road", "city", "postcode", "zone", "country"}) {
            address.put(key, order.address.optString(key, ""));
        }
        JSONArray products = new JSONArray();
        for (OrderLine line : order.lines) {
            products.put(new JSONObject().put("name", productName(line.productId, language))
                    .put("thumb", Catalog.image("product", line.productId)).put("price", Catalog.bhd(line.price))
                    .put("total", Catalog.bhd(line.price.multiply(BigDecimal.valueOf(line.quantity))))
                    .put("quantity", String.valueOf(line.quantity)).put("product_id", String.valueOf(line.productId)));
        }
        String shippingMethod = order.shipping.signum() == 0 ? "Free Shipping" : "Flat Shipping Rate";
        JSONArray totals = new JSONArray().put(total(shippingMethod, order.shipping)).put(total("Sub-Total", order.subTotal));
        if (!order.coupon.isEmpty()) totals.put(total("Coupon (" + order.coupon + ")", order.couponAmount.negate()));
        if (!order.voucher.isEmpty()) totals.put(total("Gift Voucher (" + order.voucher + ")", order.voucherAmount.negate()));
        totals.put(total("Total", order.total));
        JSONArray histories = new JSONArray();
        List<Object[]> steps = history(order);
        for (Object[] step : steps) {
            histories.put(new JSONObject().put("date_added", date((Long) step[0])).put("status", step[1]));
        }
        return ok().put("order_id", String.valueOf(order.id)).put("date_added", date(order.time))
                .put("payment_method", METHODS.get(order.paymentMethod)).put("shipping_method", shippingMethod)
                .put("status", steps.get(steps.size() - 1)[1]).put("total", Catalog.bhd(order.total))
                .put("shipping_address", address).put("products", products).put("totals", totals)
                .put("histories", histories);
    }

    private JSONObject returnAdd(Map<String, String> p) throws JSONException {
        Order order = orders.get(number(p, "order_id"));
        if (order == null || !order.owner.equals(owner(p))) return fail("Order not found");
        int productId = number(p, "product_id");
        int ordered = 0;
        for (OrderLine line : order.lines) {
            if (line.productId == productId) ordered += line.quantity;
        }
        if (ordered == 0) return fail("This product is not in order #" + order.id);
        for (Return item : returns.values()) {
            if (item.orderId == order.id && item.productId == productId) ordered -= item.quantity;
        }
        int quantity = number(p, "quantity");
        if (quantity < 1 || quantity > ordered) return fail("You can return at most " + ordered + " of this product");
        if (get(p, "reason").isEmpty()) return fail("Please choose a reason for the return");
        Return item = new Return();
        item.id = returns.keySet().stream().max(Integer::compare).orElse(0) + 1;
        item.orderId = order.id;
        item.owner = order.owner;
        item.productId = productId;
        item.quantity = quantity;
        item.reason = get(p, "reason");
        item.opened = get(p, "opened");
        item.comment = get(p, "comment");
        item.status = "Pending";
        item.time = System.currentTimeMillis();
        returns.put(item.id, item);
        return ok(message("Return request #" + item.id + " submitted").put("return_id", String.valueOf(item.id)));
    }

    private JSONObject returnList(Map<String, String> p, String language) throws JSONException {
        JSONArray array = new JSONArray();
        for (Return item : returns.values()) {
            if (!item.owner.equals(owner(p))) continue;
            array.put(0, new JSONObject().put("return_id", String.valueOf(item.id))
                    .put("order_id", String.valueOf(item.orderId)).put("product_name", productName(item.productId, language))
                    .put("quantity", String.valueOf(item.quantity)).put("image", Catalog.image("product", item.productId))
                    .put("status", item.status).put("date_added", date(item.time)));
        }
        return ok().put("returns", array);
    }

    private JSONObject returnDetail(Map<String, String> p, String language) throws JSONException {
        Return item = returns.get(number(p, "return_id"));
        if (item == null || !item.owner.equals(owner(p))
                || (!get(p, "order_id").isEmpty() && number(p, "order_id") != item.orderId)) {
            return fail("Return not found");
        }
        Order order = orders.get(item.orderId);
        Customer customer = customer(p);
        return ok().put("return_id", String.valueOf(item.id)).put("order_id", String.valueOf(item.orderId))
                .put("date_added", date(item.time)).put("date_ordered", date(order.time))
                .put("firstname", customer != null ? customer.firstname : order.address.optString("firstname"))
                .put("lastname", customer != null ? customer.lastname : order.address.optString("lastname"))
                .put("email", customer != null ? customer.email : "")
                .put("telephone", customer != null ? customer.telephone : "")
                .put("product", productName(item.productId, language)).put("quantity", String.valueOf(item.quantity))
                .put("reason", item.reason).put("opened", item.opened).put("status", item.status)
                .put("comment", item.comment);
    }

    /** The stand-in card gateway: it shows the order and answers that it is unpaid. */
    String gatewayPage(Map<String, String> p) {
        Order order = orders.get(number(p, "order_id"));
        return order == null ? "<html><body><h2>Payment gateway</h2><p>Unknown order.</p></body></html>" : gatewayPage(order);
    }

    private String gatewayPage(Order order) {
        return "<html><body><h2>Payment gateway (" + METHODS.get(order.paymentMethod) + ")</h2><p>Order #" + order.id
                + ": " + Catalog.bhd(order.total) + "</p><p>Payment not completed: the order is unpaid.</p></body></html>";
    }
}
