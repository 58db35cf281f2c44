/*
 * Holds an order's date and status strings; it has no constructor or setters, only getters.
 */
package com.velvira.grocery.model;

public class CalendarDate {
    private String order_date;

    private String order_status;

    public String getOrder_date() {
        return order_date;
    }

    public String getOrder_status() {
        return order_status;
    }
}
