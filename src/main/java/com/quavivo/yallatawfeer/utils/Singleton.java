/*
 * Keeps one shared set of lists in memory, so code that loads data can store it here and other
 * code can read it back without passing it around. The lists hold categories, home-screen sliders,
 * banners and product groups, addresses, countries and zones. getInstance creates the one object
 * on its first call and returns that same object on every later call. Each list field is public
 * and also has a getter and a setter. Getters return the stored list itself, so changes made
 * through it are seen by every caller; setters swap in the caller's list.
 */
package com.quavivo.yallatawfeer.utils;

import com.quavivo.yallatawfeer.models.Address;
import com.quavivo.yallatawfeer.models.Category;
import com.quavivo.yallatawfeer.models.DataModel;
import com.quavivo.yallatawfeer.models.HomeBanners;
import com.quavivo.yallatawfeer.models.HomeCategories;
import com.quavivo.yallatawfeer.models.HomeSlider;
import com.quavivo.yallatawfeer.models.LatestProducts;
import com.quavivo.yallatawfeer.models.ZoneList;

import java.util.ArrayList;

public class Singleton {
    /**
     * Holds the only instance; it stays null until the first getInstance call and then keeps that
     * object for as long as the class is loaded.
     */
    private static Singleton mInstance;
    public ArrayList<DataModel> dataModels = new ArrayList<>();
    public ArrayList<Category> all_categories = new ArrayList<>();
    public ArrayList<Category> allCatList = new ArrayList<>();
    public ArrayList<String> countries_list = new ArrayList<>();
    public ArrayList<Address> customer_address = new ArrayList<>();
    public ArrayList<HomeSlider> homeSlider = new ArrayList<>();
    public ArrayList<HomeCategories> homeCategories = new ArrayList<>();
    public ArrayList<HomeCategories> homePopularCategories = new ArrayList<>();
    public ArrayList<LatestProducts> homeSpecialProducts = new ArrayList<>();
    public ArrayList<LatestProducts> homePopularProducts = new ArrayList<>();
    public ArrayList<LatestProducts> bestSellerProducts = new ArrayList<>();
    public ArrayList<LatestProducts> similiarProducts = new ArrayList<>();
    public ArrayList<LatestProducts> latestProducts = new ArrayList<>();
    public ArrayList<LatestProducts> relatedProducts = new ArrayList<>();
    /**
     * This is the one list with no initializer, so it stays null until setAllSubCategories is
     * called; code that reads it must handle null.
     */
    public ArrayList<Category> allSubCategories;
    public ArrayList<HomeBanners> banners = new ArrayList<>();
    public ArrayList<ZoneList> zoneLists=new ArrayList<>();

    /**
     * Being private, the constructor leaves getInstance as the only way to get an object, so all
     * callers share the same lists.
     */
    private Singleton() {
    }

    public static Singleton getInstance() {
        // Only the first call finds null and creates the object; later calls skip this branch and
        // return the instance made then.
        if (mInstance == null) {
            mInstance = new Singleton();
        }
        return mInstance;
    }

    /**
     * The list returned is the stored one, not a copy, so an add or clear through it changes what
     * every other caller sees.
     */
    public ArrayList<DataModel> getDataModels() {
        return dataModels;
    }

    /**
     * The setter replaces the reference instead of copying elements, so a list fetched earlier
     * keeps pointing to the old contents, and passing null makes later getDataModels calls return
     * null.
     */
    public void setDataModels(ArrayList<DataModel> dataModels) {
        this.dataModels = dataModels;
    }

    public ArrayList<Category> getAll_categories() {
        return all_categories;
    }

    public void setAll_categories(ArrayList<Category> all_categories) {
        this.all_categories = all_categories;
    }

    public ArrayList<String> getCountries_list() {
        return countries_list;
    }


    public void setCountries_list(ArrayList<String> countries_list) {
        this.countries_list = countries_list;
    }

    public ArrayList<Address> getCustomer_address() {
        return customer_address;
    }

    public void setCustomer_address(ArrayList<Address> customer_address) {
        this.customer_address = customer_address;
    }

    public ArrayList<HomeSlider> getHomeSlider() {
        return homeSlider;
    }

    public void setHomeSlider(ArrayList<HomeSlider> homeSlider) {
        this.homeSlider = homeSlider;
    }

    public ArrayList<HomeCategories> getHomeCategories() {
        return homeCategories;
    }

    public void setHomeCategories(ArrayList<HomeCategories> homeCategories) {
        this.homeCategories = homeCategories;
    }

    public ArrayList<HomeCategories> getHomePopularCategories() {
        return homePopularCategories;
    }

    public void setHomePopularCategories(ArrayList<HomeCategories> homePopularCategories) {
        this.homePopularCategories = homePopularCategories;
    }


    public ArrayList<LatestProducts> getHomeSpecialProducts() {
        return homeSpecialProducts;
    }

    public void setHomeSpecialProducts(ArrayList<LatestProducts> homeSpecialProducts) {
        this.homeSpecialProducts = homeSpecialProducts;
    }

    public ArrayList<LatestProducts> getHomePopularProducts() {
        return homePopularProducts;
    }

    public void setHomePopularProducts(ArrayList<LatestProducts> homePopularProducts) {
        this.homePopularProducts = homePopularProducts;
    }

    public ArrayList<LatestProducts> getBestSellerProducts() {
        return bestSellerProducts;
    }

    public void setBestSellerProducts(ArrayList<LatestProducts> bestSellerProducts) {
        this.bestSellerProducts = bestSellerProducts;
    }

    public ArrayList<LatestProducts> getLatestProducts() {
        return latestProducts;
    }

    public void setLatestProducts(ArrayList<LatestProducts> latestProducts) {
        this.latestProducts = latestProducts;
    }

    /**
     * Returns null if no setter call has stored a list yet, unlike the getters for the other
     * lists, which start out empty.
     */
    public ArrayList<Category> getAllSubCategories() {
        return allSubCategories;
    }

    public void setAllSubCategories(ArrayList<Category> allSubCategories) {
        this.allSubCategories = allSubCategories;
    }

    public ArrayList<HomeBanners> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<HomeBanners> banners) {
        this.banners = banners;
    }

    public ArrayList<Category> getAllCatList() {
        return allCatList;
    }

    public void setAllCatList(ArrayList<Category> allCatList) {
        this.allCatList = allCatList;
    }

    public ArrayList<ZoneList> getZoneLists() {
        return zoneLists;
    }

    public void setZoneLists(ArrayList<ZoneList> zoneLists) {
        this.zoneLists = zoneLists;
    }

    public ArrayList<LatestProducts> getSimiliarProducts() {
        return similiarProducts;
    }

    public void setSimiliarProducts(ArrayList<LatestProducts> similiarProducts) {
        this.similiarProducts = similiarProducts;
    }

    public ArrayList<LatestProducts> getRelatedProducts() {
        return relatedProducts;
    }

    /**
     * Like the other setters, this one stores the given list itself, so later changes the caller
     * makes to that list show up here too.
     */
    public void setRelatedProducts(ArrayList<LatestProducts> relatedProducts) {
        this.relatedProducts = relatedProducts;
    }
}
