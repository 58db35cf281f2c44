/*
 * Holds one customer's registration id, contact details, postal address, society, account state,
 * preferences and location, all as strings set together by a single constructor. The class has no
 * getters or setters, so the values the constructor receives are the only ones it ever holds.
 */
package com.velvira.grocery.model.registration;

public class Customer {
    private String reg_id;

    private String customer_name;

    private String customer_email;

    private String customer_mobile;

    private String flat_no;

    private String pin_code;

    private String area;

    private String city;

    private String landmark;

    private String address_state;

    private String customer_reg_status;

    private String customer_wallet;

    private String subscrib_status;

    private String customer_society_name;

    private String cust_type;

    private String deliverypreferences;

    /**
     * Named with a capital W, while the matching constructor parameter is lowercase wing.
     */
    private String Wing;

    private String societyId;

    private String reg_date;

    private String customer_location;

    /**
     * Coordinates are kept as strings, so any numeric use needs parsing.
     */
    private String customer_lat;

    private String customer_long;

    /**
     * Parameters follow the declaration order of the fields. All 22 are strings, so two swapped
     * arguments still compile; match the order by name when calling.
     */
    public Customer(String reg_id, String customer_name, String customer_email, String customer_mobile,
                    String flat_no, String pin_code, String area, String city, String landmark,
                    String address_state, String customer_reg_status, String customer_wallet,
                    String subscrib_status, String customer_society_name, String cust_type,
                    String deliverypreferences, String wing, String societyId, String reg_date,
                    String customer_location, String customer_lat, String customer_long) {
        this.reg_id = reg_id;
        this.customer_name = customer_name;
        this.customer_email = customer_email;
        this.customer_mobile = customer_mobile;
        this.flat_no = flat_no;
        this.pin_code = pin_code;
        this.area = area;
        this.city = city;
        this.landmark = landmark;
        this.address_state = address_state;
        this.customer_reg_status = customer_reg_status;
        this.customer_wallet = customer_wallet;
        this.subscrib_status = subscrib_status;
        this.customer_society_name = customer_society_name;
        this.cust_type = cust_type;
        this.deliverypreferences = deliverypreferences;
        this.Wing = wing;
        this.societyId = societyId;
        this.reg_date = reg_date;
        this.customer_location = customer_location;
        this.customer_lat = customer_lat;
        this.customer_long = customer_long;
    }
}
