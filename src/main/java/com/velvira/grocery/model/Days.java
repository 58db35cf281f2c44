/*
 * Pairs a day label with a quantity for that day, both Strings; the constructor requires both, and
 * setters can replace either later.
 */
package com.velvira.grocery.model;

public class Days {

    private String day;
    private String qty;

    public Days(String day, String qty) {
        this.day = day;
        this.qty = qty;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
