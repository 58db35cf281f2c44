/*
 * Holds one sellable unit of a product as seven text fields with plain getters and setters; a
 * Product keeps these in its unit list. Prices are Strings, so a caller must parse them before
 * doing arithmetic, and a value that is not a number only fails at that point.
 */
package com.velvira.grocery.model.homepage;

public class Product_Unit {
    /**
     * product_sell_price and product_mrp are kept as two separate strings; nothing here compares
     * them or derives one from the other.
     */
    private String product_sell_price;

    private String product_image;

    /**
     * product_unit_id and unit_id are two distinct fields, and neither is filled from the other.
     */
    private String product_unit_id;

    private String product_mrp;

    private String unit_id;

    private String product_other_desc;

    private String product_unit_name;

    public String getProduct_sell_price() {
        return product_sell_price;
    }

    public void setProduct_sell_price(String product_sell_price) {
        this.product_sell_price = product_sell_price;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct_unit_id() {
        return product_unit_id;
    }

    public void setProduct_unit_id(String product_unit_id) {
        this.product_unit_id = product_unit_id;
    }

    public String getProduct_mrp() {
        return product_mrp;
    }

    public void setProduct_mrp(String product_mrp) {
        this.product_mrp = product_mrp;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getProduct_other_desc() {
        return product_other_desc;
    }

    public void setProduct_other_desc(String product_other_desc) {
        this.product_other_desc = product_other_desc;
    }

    public String getProduct_unit_name() {
        return product_unit_name;
    }

    public void setProduct_unit_name(String product_unit_name) {
        this.product_unit_name = product_unit_name;
    }

    @Override
    public String toString() {
        // Concatenation prints an unset field as null, so a unit with only product_unit_name set
        // to 1 kg yields product_unit_name = 1 kg and null for the other six fields.
        return "ClassPojo [product_sell_price = "+product_sell_price+", product_image = "+product_image+", product_unit_id = "+product_unit_id+", product_mrp = "+product_mrp+", unit_id = "+unit_id+", product_other_desc = "+product_other_desc+", product_unit_name = "+product_unit_name+"]";
    }
}
