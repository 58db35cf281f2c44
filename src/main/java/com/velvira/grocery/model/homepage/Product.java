/*
 * Holds one product's description, main image, id, name, subscription flag and list of
 * Product_Unit entries, with no logic beyond getters, setters and toString. Nothing is checked,
 * copied or defaulted, so each field stays null until its setter runs.
 */
package com.velvira.grocery.model.homepage;

import java.util.ArrayList;

public class Product {
    private String product_desc;

    private String product_main_image;

    private String product_id;

    private String product_name;

    /**
     * The setter stores the caller's list and the getter hands back that same object, so adding to
     * the returned list changes this product's units.
     */
    private ArrayList<Product_Unit> product_Unit;


    /**
     * This is a Boolean object, not a boolean, so it can be null; unboxing getSubscription() into
     * a boolean before it has been set throws NullPointerException.
     */
    private Boolean IsSubscription;

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getProduct_main_image() {
        return product_main_image;
    }

    public void setProduct_main_image(String product_main_image) {
        this.product_main_image = product_main_image;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public ArrayList<Product_Unit> getProduct_Unit() {
        return product_Unit;
    }

    public void setProduct_Unit(ArrayList<Product_Unit> product_Unit) {
        this.product_Unit = product_Unit;
    }

    public Boolean getSubscription() {
        return IsSubscription;
    }

    public void setSubscription(Boolean subscription) {
        IsSubscription = subscription;
    }

    @Override
    public String toString() {
        return "ClassPojo [product_desc = "+product_desc+", product_main_image = "+product_main_image+", product_id = "+product_id+", product_name = "+product_name+", product_Unit = "+product_Unit+"]";
    }
}
