/*
 * Describes one line of an order: the product and unit, quantity, price, discount, total and SGST,
 * CGST and IGST amounts, plus a name, unit name, item id and image. It is the element type of the
 * orderDetails lists in both OrderHistory and OrderRequest, so one class serves the order being
 * placed and the order read back. All values are Strings and no line total is worked out here;
 * item_total_amount holds whatever the caller sets.
 */
package com.velvira.grocery.model.order;

public class OrderDetails {
    private String SGST;

    private String item_discount;

    private String item_total_amount;

    private String product_id;

    private String product_unit_id;

    private String order_price;

    private String CGST;

    private String order_qty;

    private String IGST;

    private String product_name;

    private String product_unit_name;

    private String order_item_id;

    private String product_iamge;

    /**
     * Leaves every field null, so the fields are then filled one at a time through the setters.
     */
    public OrderDetails(){}

    /**
     * Fills nine fields from its arguments, and the parameter order is not the field order, so a
     * call must follow this list: CGST is seventh, order_qty eighth and IGST ninth. product_name,
     * product_unit_name, order_item_id and product_iamge stay null until their setters run.
     */
    public OrderDetails(String SGST, String item_discount, String item_total_amount, String product_id, String product_unit_id, String order_price, String CGST, String order_qty, String IGST) {
        this.SGST = SGST;
        this.item_discount = item_discount;
        this.item_total_amount = item_total_amount;
        this.product_id = product_id;
        this.product_unit_id = product_unit_id;
        this.order_price = order_price;
        this.CGST = CGST;
        this.order_qty = order_qty;
        this.IGST = IGST;
    }

    public String getSGST() {
        return SGST;
    }

    public void setSGST(String SGST) {
        this.SGST = SGST;
    }

    public String getItem_discount() {
        return item_discount;
    }

    public void setItem_discount(String item_discount) {
        this.item_discount = item_discount;
    }

    public String getItem_total_amount() {
        return item_total_amount;
    }

    public void setItem_total_amount(String item_total_amount) {
        this.item_total_amount = item_total_amount;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_unit_id() {
        return product_unit_id;
    }

    public void setProduct_unit_id(String product_unit_id) {
        this.product_unit_id = product_unit_id;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getCGST() {
        return CGST;
    }

    public void setCGST(String CGST) {
        this.CGST = CGST;
    }

    public String getOrder_qty() {
        return order_qty;
    }

    public void setOrder_qty(String order_qty) {
        this.order_qty = order_qty;
    }

    public String getIGST() {
        return IGST;
    }

    public void setIGST(String IGST) {
        this.IGST = IGST;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_unit_name() {
        return product_unit_name;
    }

    public void setProduct_unit_name(String product_unit_name) {
        this.product_unit_name = product_unit_name;
    }

    public String getOrder_item_id() {
        return order_item_id;
    }

    public void setOrder_item_id(String order_item_id) {
        this.order_item_id = order_item_id;
    }

    public String getProduct_iamge() {
        return product_iamge;
    }

    public void setProduct_iamge(String product_iamge) {
        this.product_iamge = product_iamge;
    }

    @Override
    public String toString() {
        // Each value is joined in as text, so a field that was never set appears as the word null,
        // for example order_qty = null.
        return "ClassPojo [SGST = "+SGST+", item_discount = "+item_discount+", item_total_amount = "+item_total_amount+", product_id = "+product_id+", product_unit_id = "+product_unit_id+", order_price = "+order_price+", CGST = "+CGST+", order_qty = "+order_qty+", IGST = "+IGST+"]";
    }
}
