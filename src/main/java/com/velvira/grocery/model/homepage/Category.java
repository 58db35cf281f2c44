/*
 * A category's id, name, image and subcategory list, exposed only through getters. getSubCatList
 * returns the stored list itself, not a copy.
 */
package com.velvira.grocery.model.homepage;

import java.util.ArrayList;

public class Category {
    private String catId;

    private String catName;

    private String image;

    private ArrayList<SubCatList> subCatList;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<SubCatList> getSubCatList() {
        return subCatList;
    }
}
