/*
 * Holds one list filter: an option list, plus a separate list of ticked options that callers
 * change through getSelectedItems.
 */
package com.quavivo.yallatawfeer.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter of the product list: its options and the options the user has ticked.
 */
public class FilterItem {

    private int id;
    private String title;
    private List<String> options = new ArrayList<>();
    private List<String> selectedItems = new ArrayList<>();

    public FilterItem() {
    }

    public FilterItem(int id, String title, List<String> options) {
        this.id = id;
        this.title = title;
        // Keeps the given list itself, so later changes to it show here.
        this.options = options;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getOptions() {
        return options;
    }

    public List<String> getSelectedItems() {
        return selectedItems;
    }

    /**
     * True only if the item has been ticked, compared with equals; being among the options does
     * not count.
     */
    public boolean contains(String item) {
        return selectedItems.contains(item);
    }
}
