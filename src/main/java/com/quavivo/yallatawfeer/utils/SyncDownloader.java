/*
 * Keeps the shared catalogue in Singleton filled from the server. At construction it asks for a
 * session id when the Session has none, and for the category tree and the home page when Singleton
 * holds no categories. All replies reach one callback, which routes them by request tag and writes
 * into Singleton's lists; the three requests are independent and may answer in any order. Each
 * fill clears its target list before reading, so a repeated download replaces the data instead of
 * appending to it. The public fillProducts and fillSections helpers read product arrays into lists
 * they are given, without touching Singleton.
 */
package com.quavivo.yallatawfeer.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.models.Category;
import com.quavivo.yallatawfeer.models.HomeCategories;
import com.quavivo.yallatawfeer.models.LatestProducts;
import com.quavivo.yallatawfeer.models.SectionDataModel;
import com.quavivo.yallatawfeer.models.SingleItemModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the shared catalogue data (categories and the home page sections) into Singleton, in
 * the current language, at start and when asked, and obtains a server session id when the app has
 * none yet.
 */
public class SyncDownloader {

    private static final String TAG = SyncDownloader.class.getSimpleName();
    private static final String tagSession = "session";
    private static final String tagCategories = "categories";
    private static final String tagHome = "home";

    private Session session;
    private IResult mResultCallback;
    private VolleyService mVolleyService;

    public SyncDownloader(Context context) {
        session = new Session(context);
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, context);
        // The catalogue requests carry no session fields, so they are posted right away without
        // waiting for the session reply.
        if (session.getSessionId() == null) {
            mVolleyService.postDataVolley("https://shop.example/api-session-start", ParameterManager.sessionStart(), tagSession);
        }
        // The catalogue is downloaded at start; a language switch clears and downloads it again.
        if (Singleton.getInstance().getAll_categories().isEmpty()) {
            getAllCategories();
            parseHomeJson();
        }
    }

    public void getAllCategories() {
        mVolleyService.postDataVolley("https://shop.example/api-categories", ParameterManager.allCategories(), tagCategories);
    }

    public void parseHomeJson() {
        mVolleyService.postDataVolley("https://shop.example/api-home", ParameterManager.homePage(), tagHome);
    }

    private void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Routes by the tag given when posting. A reply with any other tag is parsed
                    // but then ignored.
                    if (requestType.equals(tagSession)) {
                        // A reply missing data.session_id throws, is logged, and leaves no session
                        // id stored.
                        session.createSessionId(jsonObject.getJSONObject("data").getString("session_id"));
                    } else if (requestType.equals(tagCategories)) {
                        fillCategories(jsonObject.getJSONArray("categories"));
                    } else if (requestType.equals(tagHome)) {
                        fillHome(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                Log.d(TAG, "notifyError: " + requestType + " " + error);
            }
        };
    }

    private void fillCategories(JSONArray categories) throws JSONException {
        Singleton singleton = Singleton.getInstance();
        // Both lists are cleared first. If a later category lacks a key, the JSONException leaves
        // them holding only the categories read before it.
        singleton.getAll_categories().clear();
        singleton.getAllCatList().clear();
        for (int i = 0; i < categories.length(); i++) {
            singleton.getAll_categories().add(toCategory(categories.getJSONObject(i), singleton.getAllCatList()));
        }
    }

    /**
     * Builds a category with its children (sub-categories, each with its own) and adds every
     * category it meets to the flat list.
     */
    private Category toCategory(JSONObject object, List<Category> flatList) throws JSONException {
        Category category = new Category();
        category.setId(object.getString("category_id"));
        category.setParentId(object.getString("parent_id"));
        category.setName(object.getString("name"));
        category.setImage(object.getString("image"));
        // The category joins the flat list before its children are read, so the flat list is in
        // pre-order. For example, a parent A with child B, which itself has child C, gives the
        // flat list [A, B, C] and the tree A → B → C.
        flatList.add(category);
        // Every category object needs a children array, even an empty one; a missing one throws
        // and stops the whole fill.
        JSONArray children = object.getJSONArray("children");
        for (int i = 0; i < children.length(); i++) {
            Category child = toCategory(children.getJSONObject(i), flatList);
            category.getSubCategoryList().add(child);
        }
        return category;
    }

    private void fillHome(JSONObject home) throws JSONException {
        Singleton singleton = Singleton.getInstance();

        // The six lists are filled in turn. An exception in one leaves the lists before it
        // refreshed, that list cleared or part-filled, and the lists after it holding the previous
        // download.
        fillHomeCategories(home.getJSONArray("categories"), singleton.getHomeCategories());
        fillHomeCategories(home.getJSONArray("popular_categories"), singleton.getHomePopularCategories());
        fillProducts(home.getJSONArray("special_products"), singleton.getHomeSpecialProducts());
        fillProducts(home.getJSONArray("popular_products"), singleton.getHomePopularProducts());
        fillProducts(home.getJSONArray("bestseller_products"), singleton.getBestSellerProducts());
        fillProducts(home.getJSONArray("latest_products"), singleton.getLatestProducts());
    }

    private void fillHomeCategories(JSONArray categories, List<HomeCategories> list) throws JSONException {
        list.clear();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject object = categories.getJSONObject(i);
            HomeCategories homeCategories = new HomeCategories();
            // Home category ids are read with getInt, unlike the string ids of the full category
            // tree, so a non-numeric id here throws.
            homeCategories.setId(object.getInt("category_id"));
            homeCategories.setTitle(object.getString("name"));
            homeCategories.setImage(object.getString("image"));
            list.add(homeCategories);
        }
    }

    /** Reads PRODUCT objects of a reply into the list (after clearing it). */
    public static void fillProducts(JSONArray products, List<LatestProducts> list) throws JSONException {
        list.clear();
        for (int i = 0; i < products.length(); i++) {
            JSONObject object = products.getJSONObject(i);
            LatestProducts product = new LatestProducts();
            product.setId(object.getString("product_id"));
            product.setTitle(object.getString("name"));
            product.setImage(object.getString("thumb"));
            product.setPrice(object.getString("price"));
            product.setSpecial(object.getString("special"));
            product.setWeight(object.getString("weight"));
            product.setDescription(object.getString("description"));
            list.add(product);
        }
    }

    /**
     * Reads the sections of a reply (a category each, with its PRODUCT objects) into the list, as
     * the product cards show them: a card's id is its product's id.
     */
    public static void fillSections(JSONArray sections, List<SectionDataModel> list) throws JSONException {
        list.clear();
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.getJSONObject(i);
            JSONArray products = section.getJSONArray("products");
            // Each section gets a new item list of its own, so no two sections share one.
            ArrayList<SingleItemModel> items = new ArrayList<>();
            for (int k = 0; k < products.length(); k++) {
                JSONObject product = products.getJSONObject(k);
                SingleItemModel item = new SingleItemModel();
                item.setCatId(product.getString("product_id"));
                item.setName(product.getString("name"));
                item.setUrl(product.getString("thumb"));
                item.setNormalPrice(product.getString("price"));
                item.setSpecialPrice(product.getString("special"));
                items.add(item);
            }
            // The section's name and category id are read after its products. A section missing
            // either key therefore throws after all its items were parsed, and the section is not
            // added.
            list.add(new SectionDataModel(section.getString("name"), section.getString("category_id"), items));
        }
    }
}
