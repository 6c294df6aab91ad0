/*
 * Holds one home section, set once through the constructor and with no setters, so its title,
 * category id and list reference never change.
 */
package com.quavivo.yallatawfeer.models;

import java.util.ArrayList;

/**
 * A titled home section with its products; catId is the category the section opens.
 */
public class SectionDataModel {

    private String headerTitle;
    private String catId;
    private ArrayList<SingleItemModel> allItemsInSection;

    /**
     * The list is kept as passed, so items added to it later still appear in the section.
     */
    public SectionDataModel(String headerTitle, String catId, ArrayList<SingleItemModel> allItemsInSection) {
        this.headerTitle = headerTitle;
        this.catId = catId;
        this.allItemsInSection = allItemsInSection;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public String getCatId() {
        return catId;
    }

    public ArrayList<SingleItemModel> getAllItemsInSection() {
        return allItemsInSection;
    }
}
