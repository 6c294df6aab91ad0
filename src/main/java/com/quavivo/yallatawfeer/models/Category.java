/*
 * Holds a catalogue category as text fields plus a child list, so categories form a tree that is
 * built by adding to the lists the getters return.
 */
package com.quavivo.yallatawfeer.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the catalogue with its sub-categories. forthLevelList stays empty: only the
 * unhosted LevelTwoCatAdaptor reads it.
 */
public class Category {

    private String id;
    private String parentId;
    private String name;
    private String image;
    /**
     * Created empty for each instance and never replaced, since there is no setter;
     * getSubCategoryList returns this list itself, so callers fill it in place.
     */
    private List<Category> subCategoryList = new ArrayList<>();
    private final List<Category> forthLevelList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Category> getSubCategoryList() {
        return subCategoryList;
    }

    public List<Category> getForthLevelList() {
        return forthLevelList;
    }
}
