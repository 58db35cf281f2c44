/*
 * Describes one product line in the shopping cart: image, ids, unit, price, name, description,
 * quantity and line total, all kept as Strings. The two constructors differ only in whether an id
 * is supplied. After construction, getters and setters read and replace each field on its own, and
 * no link is kept between price, quantity and total.
 */
package com.velvira.grocery.model;

public class CartProduct {
    private String product_image;

    private String product_id;

    private String product_unit_id;

    /**
     * Price is kept as text, so any arithmetic must parse it first; a non-numeric value fails at
     * that parse, not when it is stored here.
     */
    private String product_price;

    private String product_description;

    private String product_name;

    private String product_unit_name;

    private String product_qty;

    private String product_total;

    /**
     * Stays null unless the ten-argument constructor or setId provides it, so objects built with
     * the nine-argument constructor have no id.
     */
    private String id;

    /**
     * Leaves every field, id included, null until the setters fill them.
     */
    public CartProduct(){}

    public CartProduct(String product_image, String product_id,
                       String product_unit_id, String product_price,
                       String product_description, String product_name,
                       String product_unit_name, String product_qty, String product_total) {

        this.product_image = product_image;
        this.product_id = product_id;
        this.product_unit_id = product_unit_id;
        this.product_price = product_price;
        this.product_description = product_description;
        this.product_name = product_name;
        this.product_unit_name = product_unit_name;
        this.product_qty = product_qty;
        this.product_total = product_total;
    }

    /**
     * Takes the same values as the constructor above, with id placed first. Since every parameter
     * is a String, putting them in the wrong order compiles but stores the wrong values.
     */
    public CartProduct(String id, String product_image,
                       String product_id, String product_unit_id,
                       String product_price, String product_description,
                       String product_name, String product_unit_name,
                       String product_qty, String product_total) {
        this.id = id;
        this.product_image = product_image;
        this.product_id = product_id;
        this.product_unit_id = product_unit_id;
        this.product_price = product_price;
        this.product_description = product_description;
        this.product_name = product_name;
        this.product_unit_name = product_unit_name;
        this.product_qty = product_qty;
        this.product_total = product_total;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_image ()
    {
        return product_image;
    }

    public void setProduct_image (String product_image)
    {
        this.product_image = product_image;
    }

    public String getProduct_id ()
    {
        return product_id;
    }

    public void setProduct_id (String product_id)
    {
        this.product_id = product_id;
    }

    public String getProduct_unit_id ()
    {
        return product_unit_id;
    }

    public void setProduct_unit_id (String product_unit_id)
    {
        this.product_unit_id = product_unit_id;
    }

    public String getProduct_price ()
    {
        return product_price;
    }

    public void setProduct_price (String product_price)
    {
        this.product_price = product_price;
    }

    public String getProduct_description ()
    {
        return product_description;
    }

    public void setProduct_description (String product_description)
    {
        this.product_description = product_description;
    }

    public String getProduct_name ()
    {
        return product_name;
    }

    public void setProduct_name (String product_name)
    {
        this.product_name = product_name;
    }

    public String getProduct_unit_name ()
    {
        return product_unit_name;
    }

    public void setProduct_unit_name (String product_unit_name)
    {
        this.product_unit_name = product_unit_name;
    }


    public String getProduct_qty() {
        return product_qty;
    }

    /**
     * Changing the quantity does not recompute product_total, so a caller that edits one must also
     * set the other. For example, with price 40 and quantity 3, the total of 120 has to be set
     * explicitly.
     */
    public void setProduct_qty(String product_qty) {
        this.product_qty = product_qty;
    }

    public String getProduct_total() {
        return product_total;
    }

    public void setProduct_total(String product_total) {
        this.product_total = product_total;
    }

    /**
     * Prints image, ids, price, description, name and unit name; quantity, total and id are left
     * out.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [product_image = "+product_image+", product_id = "+product_id+", product_unit_id = "+product_unit_id+", product_price = "+product_price+", product_description = "+product_description+", product_name = "+product_name+", product_unit_name = "+product_unit_name+"]";
    }
}
