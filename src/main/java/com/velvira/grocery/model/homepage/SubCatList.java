/*
 * Subcategory id and name strings, exposed only through getters.
 */
package com.velvira.grocery.model.homepage;

public class SubCatList {
    private String subCatId;

    private String subCatName;

    public String getSubCatId() {
        return subCatId;
    }

    public String getSubCatName() {
        return subCatName;
    }
}
