/*
 * Holds one past order as read back: its number, date, status, payment and shipping details, the
 * order-level discount, amount, total and SGST, CGST and IGST figures, and the list of
 * OrderDetails lines. Most fields match those of OrderRequest, with order_number and order_status
 * added and customer_order_id absent. There is no logic; getters return and setters replace the
 * stored references as they are.
 */
package com.velvira.grocery.model.order;

import java.util.ArrayList;

public class OrderHistory {
    private String order_number;

    private String shipping_location;

    private String reg_id;

    private String payment_refrance;

    /**
     * order_date is plain text, so its format, and any sorting by date, are up to whoever fills
     * and reads it.
     */
    private String order_date;

    /**
     * The list is kept by reference, not copied, so changes made through getOrderDetails, or to
     * the list passed to setOrderDetails, show up in this object; a null list stays null.
     */
    private ArrayList<OrderDetails> orderDetails;

    private String order_status;

    private String payment_type;

    /**
     * The order carries its own SGST, CGST and IGST alongside those of each line, and nothing here
     * sums the lines to check these totals.
     */
    private String SGST;

    private String shipping_pincode;

    /**
     * order_discount, order_amount and order_total_amount are three independent strings; none is
     * computed from the others or from the lines.
     */
    private String order_discount;

    private String order_amount;

    private String CGST;

    private String IGST;

    private String order_total_amount;

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getShipping_location() {
        return shipping_location;
    }

    public void setShipping_location(String shipping_location) {
        this.shipping_location = shipping_location;
    }

    public String getReg_id() {
        return reg_id;
    }

    public void setReg_id(String reg_id) {
        this.reg_id = reg_id;
    }

    public String getPayment_refrance() {
        return payment_refrance;
    }

    public void setPayment_refrance(String payment_refrance) {
        this.payment_refrance = payment_refrance;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public ArrayList<OrderDetails> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(ArrayList<OrderDetails> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getSGST() {
        return SGST;
    }

    public void setSGST(String SGST) {
        this.SGST = SGST;
    }

    public String getShipping_pincode() {
        return shipping_pincode;
    }

    public void setShipping_pincode(String shipping_pincode) {
        this.shipping_pincode = shipping_pincode;
    }

    public String getOrder_discount() {
        return order_discount;
    }

    public void setOrder_discount(String order_discount) {
        this.order_discount = order_discount;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getCGST() {
        return CGST;
    }

    public void setCGST(String CGST) {
        this.CGST = CGST;
    }

    public String getIGST() {
        return IGST;
    }

    public void setIGST(String IGST) {
        this.IGST = IGST;
    }

    public String getOrder_total_amount() {
        return order_total_amount;
    }

    public void setOrder_total_amount(String order_total_amount) {
        this.order_total_amount = order_total_amount;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, and orderDetails appears in the list's bracketed
        // form, built from the toString of each OrderDetails line.
        return "ClassPojo [order_number = "+order_number+", shipping_location = "+shipping_location+", reg_id = "+reg_id+", payment_refrance = "+payment_refrance+", order_date = "+order_date+", orderDetails = "+orderDetails+", order_status = "+order_status+", payment_type = "+payment_type+", SGST = "+SGST+", shipping_pincode = "+shipping_pincode+", order_discount = "+order_discount+", order_amount = "+order_amount+", CGST = "+CGST+", IGST = "+IGST+", order_total_amount = "+order_total_amount+"]";
    }
}
