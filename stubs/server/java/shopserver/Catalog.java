// Stand-in for the catalogue of the real shop server (https://shop.example): categories, products,
// home sections and prices, read from shop-data.json, with the live stock.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Catalog {

    static class Category {
        int id;
        int parentId;
        JSONObject name;
        List<Category> children = new ArrayList<>();
    }

    static class Product {
        int id;
        JSONObject data;
        BigDecimal price;
        BigDecimal special;
        int stock;
        int maximum;

        BigDecimal unitPrice() {
            return special != null ? special : price;
        }
    }

    final JSONObject data;
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final List<Category> topCategories = new ArrayList<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();

    Catalog() throws Exception {
        try (InputStream in = Catalog.class.getResourceAsStream("/shopserver/shop-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray tops = data.getJSONArray("categories");
        for (int i = 0; i < tops.length(); i++) {
            topCategories.add(readCategory(tops.getJSONObject(i), 0));
        }
        JSONArray list = data.getJSONArray("products");
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.getJSONObject(i);
            Product product = new Product();
            product.id = object.getInt("product_id");
            product.data = object;
            product.price = money(object.getString("price"));
            product.special = object.getString("special").isEmpty() ? null : money(object.getString("special"));
            product.stock = object.getInt("stock");
            product.maximum = object.getInt("maximum_qty");
            products.put(product.id, product);
        }
    }

    private Category readCategory(JSONObject object, int parentId) throws JSONException {
        Category category = new Category();
        category.id = object.getInt("category_id");
        category.parentId = parentId;
        category.name = object.getJSONObject("name");
        categories.put(category.id, category);
        JSONArray children = object.getJSONArray("children");
        for (int i = 0; i < children.length(); i++) {
            category.children.add(readCategory(children.getJSONObject(i), category.id));
        }
        return category;
    }

    static String text(JSONObject names, String language) throws JSONException {
        return names.optString(language, names.getString("en"));
    }

    static BigDecimal money(String text) {
        return new BigDecimal(text.replace("BHD", "").trim()).setScale(3, RoundingMode.HALF_UP);
    }

    static String bhd(BigDecimal value) {
        return (value.signum() < 0 ? "-BHD" : "BHD") + plain(value.abs());
    }

    static String plain(BigDecimal value) {
        return value.setScale(3, RoundingMode.HALF_UP).toPlainString();
    }

    static String image(String kind, int id) {
        return "https://shop.example/image/" + kind + "/" + id + ".png";
    }

    /** The products of the category and of every category below it. */
    List<Product> productsIn(Category category) throws JSONException {
        List<Product> list = new ArrayList<>();
        for (Product product : products.values()) {
            for (Category in = categories.get(product.data.getInt("category_id")); in != null; in = categories.get(in.parentId)) {
                if (in == category) list.add(product);
            }
        }
        return list;
    }

    /** The product object every list of the app reads. */
    JSONObject productJson(Product product, String language) throws JSONException {
        return new JSONObject()
                .put("product_id", String.valueOf(product.id))
                .put("name", text(product.data.getJSONObject("name"), language))
                .put("thumb", image("product", product.id))
                .put("price", bhd(product.price))
                .put("special", bhd(product.special == null ? BigDecimal.ZERO : product.special))
                .put("weight", product.data.getString("weight"))
                .put("description", text(product.data.getJSONObject("description"), language));
    }

    JSONArray productsJson(List<Product> list, String language) throws JSONException {
        JSONArray array = new JSONArray();
        for (Product product : list) {
            array.put(productJson(product, language));
        }
        return array;
    }

    /** A category with its image; with its sub-categories too when it is a tree node. */
    JSONObject categoryJson(Category category, String language, boolean tree) throws JSONException {
        JSONObject object = new JSONObject()
                .put("category_id", String.valueOf(category.id))
                .put("name", text(category.name, language))
                .put("image", image("category", category.id));
        if (!tree) return object;
        JSONArray children = new JSONArray();
        for (Category child : category.children) {
            children.put(categoryJson(child, language, true));
        }
        return object.put("parent_id", String.valueOf(category.parentId)).put("children", children);
    }
}
