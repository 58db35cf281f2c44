/*
 * Collects a customer's registration details as strings in one object: credentials, contact data,
 * location, type, several status values and the wallet value. The constructor sets twelve of the
 * thirteen fields. customer_device_id is left null, and only its own setter fills it, so a caller
 * that needs it must call setCustomer_device_id after construction. Each remaining field has a
 * plain read and replace pair with no checks. toString reports only a subset of the fields.
 */
package com.velvira.grocery.model;

public class RegistrationRequest {
    /**
     * Not a constructor parameter, so it stays null until setCustomer_device_id runs.
     */
    private String customer_device_id;

    private String customer_password;

    private String customer_mobile;

    private String customer_email;

    private String customer_name;

    private String cust_type;

    private String customer_location;

    /**
     * customer_lat and customer_long are held as unparsed text, so any numeric use needs the
     * caller to convert them.
     */
    private String customer_lat;

    private String customer_long;

    private String reg_date;

    private String subscrib_status;

    private String customer_reg_status;

    /**
     * Stored as a string like the rest, so no numeric range or default applies, and it is null if
     * the caller passes null.
     */
    private String customer_wallet;

    /**
     * The parameter order starts at customer_password rather than at the first declared field, so
     * positional callers must follow this list and not the field list. All twelve values are
     * strings, so a swapped pair still compiles.
     */
    public RegistrationRequest(String customer_password, String customer_mobile, String customer_email, String customer_name, String cust_type, String customer_location, String customer_lat, String customer_long, String reg_date, String subscrib_status, String customer_reg_status, String customer_wallet) {
        this.customer_password = customer_password;
        this.customer_mobile = customer_mobile;
        this.customer_email = customer_email;
        this.customer_name = customer_name;
        this.cust_type = cust_type;
        this.customer_location = customer_location;
        this.customer_lat = customer_lat;
        this.customer_long = customer_long;
        this.reg_date = reg_date;
        this.subscrib_status = subscrib_status;
        this.customer_reg_status = customer_reg_status;
        this.customer_wallet = customer_wallet;
    }

    public String getCustomer_password ()
    {
        return customer_password;
    }

    public void setCustomer_password (String customer_password)
    {
        this.customer_password = customer_password;
    }

    public String getCustomer_mobile ()
    {
        return customer_mobile;
    }

    public void setCustomer_mobile (String customer_mobile)
    {
        this.customer_mobile = customer_mobile;
    }

    public String getCustomer_email ()
    {
        return customer_email;
    }

    public void setCustomer_email (String customer_email)
    {
        this.customer_email = customer_email;
    }

    public String getCustomer_name ()
    {
        return customer_name;
    }

    public void setCustomer_name (String customer_name)
    {
        this.customer_name = customer_name;
    }

    public String getCust_type ()
    {
        return cust_type;
    }

    public void setCust_type (String cust_type)
    {
        this.cust_type = cust_type;
    }

    /**
     * Returns null for any object that never had setCustomer_device_id called, because the
     * constructor does not assign this field.
     */
    public String getCustomer_device_id() {
        return customer_device_id;
    }

    public void setCustomer_device_id(String customer_device_id) {
        this.customer_device_id = customer_device_id;
    }

    public String getCustomer_location ()
    {
        return customer_location;
    }

    public void setCustomer_location (String customer_location)
    {
        this.customer_location = customer_location;
    }

    public String getCustomer_lat ()
    {
        return customer_lat;
    }

    public void setCustomer_lat (String customer_lat)
    {
        this.customer_lat = customer_lat;
    }

    public String getCustomer_long ()
    {
        return customer_long;
    }

    public void setCustomer_long (String customer_long)
    {
        this.customer_long = customer_long;
    }

    public String getReg_date ()
    {
        return reg_date;
    }

    public void setReg_date (String reg_date)
    {
        this.reg_date = reg_date;
    }

     public String getSubscrib_status() {
        return subscrib_status;
    }

    public void setSubscrib_status(String subscrib_status) {
        this.subscrib_status = subscrib_status;
    }

    public String getCustomer_reg_status() {
        return customer_reg_status;
    }

    public void setCustomer_reg_status(String customer_reg_status) {
        this.customer_reg_status = customer_reg_status;
    }

    public String getCustomer_wallet ()
    {
        return customer_wallet;
    }

    public void setCustomer_wallet (String customer_wallet)
    {
        this.customer_wallet = customer_wallet;
    }

    @Override
    public String toString()
    {
        // Includes only four fields; type, location, coordinates, dates, statuses, wallet and
        // device id are left out of the text.
        return "ClassPojo [customer_password = "+customer_password+", customer_mobile = "+customer_mobile+", customer_email = "+customer_email+", customer_name = "+customer_name+"]";
    }
}
