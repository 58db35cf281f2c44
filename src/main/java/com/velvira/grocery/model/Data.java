/*
 * Holds one customer's account and address record as Strings: login fields, contact details,
 * society, wing and flat, coordinates, wallet value, and registration and subscription status. Its
 * keys match the text parts of the multipart updateCustomer call, plus password and profile image.
 * The no-argument constructor starts empty for the setters to fill. The full constructor fills the
 * address, profile and status fields.
 */
package com.velvira.grocery.model;

public class Data {
    private String area;

    private String customer_mobile;

    private String customer_password;

    private String profile_image;

    private String reg_id;

    private String city;

    private String pin_code;

    private String address_state;

    /**
     * customer_long and customer_lat are stored as text, so they must be parsed before any numeric
     * use; a null or empty value fails at that parse.
     */
    private String customer_long;

    private String customer_wallet;

    private String customer_lat;

    private String flat_no;

    private String customer_location;

    private String customer_email;

    private String customer_society_name;

    private String customer_name;

    private String landmark;

    private String cust_type;

    private String deliverypreferences;

    /**
     * The field name is capitalised; the constructor and setWing assign it without this, which
     * works only because their parameter is spelled wing in lower case.
     */
    private String Wing;

    private String societyId;

    /**
     * customer_reg_status, subscrib_status and reg_date have no getters or setters; they are
     * filled only by the full constructor and otherwise stay null.
     */
    private String customer_reg_status;
    private String subscrib_status;
    private String reg_date;

    /**
     * Starts with every field null.
     */
    public Data(){

    }

    /**
     * Takes twenty Strings in a fixed order, so swapping two, such as customer_lat and
     * customer_long, compiles but stores the wrong values. reg_id, customer_mobile,
     * customer_password and profile_image are not among the arguments and stay null until their
     * setters run.
     */
    public Data(String area, String city, String pin_code,
                String address_state, String customer_long,
                String customer_wallet, String customer_lat,
                String flat_no, String customer_location, String customer_email,
                String customer_society_name, String customer_name, String landmark,
                String cust_type, String deliverypreferences, String wing,
                String societyId, String customer_reg_status,
                String subscrib_status, String reg_date) {
        this.area = area;
        this.city = city;
        this.pin_code = pin_code;
        this.address_state = address_state;
        this.customer_long = customer_long;
        this.customer_wallet = customer_wallet;
        this.customer_lat = customer_lat;
        this.flat_no = flat_no;
        this.customer_location = customer_location;
        this.customer_email = customer_email;
        this.customer_society_name = customer_society_name;
        this.customer_name = customer_name;
        this.landmark = landmark;
        this.cust_type = cust_type;
        this.deliverypreferences = deliverypreferences;
        Wing = wing;
        this.societyId = societyId;
        this.customer_reg_status = customer_reg_status;
        this.subscrib_status = subscrib_status;
        this.reg_date = reg_date;
    }

    public String getCustomer_password ()
    {
        return customer_password;
    }

    public void setCustomer_password (String customer_password)
    {
        this.customer_password = customer_password;
    }

    public String getArea ()
    {
        return area;
    }

    public void setArea (String area)
    {
        this.area = area;
    }

    public String getCustomer_mobile ()
    {
        return customer_mobile;
    }

    public void setCustomer_mobile (String customer_mobile)
    {
        this.customer_mobile = customer_mobile;
    }

    public String getCity ()
    {
        return city;
    }

    public void setCity (String city)
    {
        this.city = city;
    }

    public String getPin_code ()
    {
        return pin_code;
    }

    public void setPin_code (String pin_code)
    {
        this.pin_code = pin_code;
    }

    public String getAddress_state ()
    {
        return address_state;
    }

    public void setAddress_state (String address_state)
    {
        this.address_state = address_state;
    }

    public String getCustomer_long ()
    {
        return customer_long;
    }

    public void setCustomer_long (String customer_long)
    {
        this.customer_long = customer_long;
    }

    /**
     * The wallet value is plain text; callers that add to it or compare it must parse it first.
     */
    public String getCustomer_wallet ()
    {
        return customer_wallet;
    }

    public void setCustomer_wallet (String customer_wallet)
    {
        this.customer_wallet = customer_wallet;
    }

    /**
     * This setter is the only way to set reg_id, because neither constructor takes it.
     */
    public String getReg_id ()
    {
        return reg_id;
    }

    public void setReg_id (String reg_id)
    {
        this.reg_id = reg_id;
    }

    public String getCustomer_lat ()
    {
        return customer_lat;
    }

    public void setCustomer_lat (String customer_lat)
    {
        this.customer_lat = customer_lat;
    }

    public String getProfile_image ()
    {
        return profile_image;
    }

    public void setProfile_image (String profile_image)
    {
        this.profile_image = profile_image;
    }

    public String getFlat_no() {
        return flat_no;
    }

    public void setFlat_no(String flat_no) {
        this.flat_no = flat_no;
    }

    public String getCustomer_location() {
        return customer_location;
    }

    public void setCustomer_location(String customer_location) {
        this.customer_location = customer_location;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public void setCustomer_email(String customer_email) {
        this.customer_email = customer_email;
    }

    public String getCustomer_society_name() {
        return customer_society_name;
    }

    public void setCustomer_society_name(String customer_society_name) {
        this.customer_society_name = customer_society_name;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getCust_type() {
        return cust_type;
    }

    public void setCust_type(String cust_type) {
        this.cust_type = cust_type;
    }

    public String getDeliverypreferences() {
        return deliverypreferences;
    }

    public void setDeliverypreferences(String deliverypreferences) {
        this.deliverypreferences = deliverypreferences;
    }

    public String getWing() {
        return Wing;
    }

    public void setWing(String wing) {
        Wing = wing;
    }

    public String getSocietyId() {
        return societyId;
    }

    public void setSocietyId(String societyId) {
        this.societyId = societyId;
    }

    /**
     * The output covers login, contact, address, location and wallet fields; cust_type, Wing,
     * societyId and the three status fields are not printed.
     */
    @Override
    public String toString() {
        return "ClassPojo [customer_password = " + customer_password + ", area = " + area + ", customer_mobile = " + customer_mobile + ", city = " + city + ", pin_code = " + pin_code + ", address_state = " + address_state + ", customer_long = " + customer_long + ", customer_wallet = " + customer_wallet + ", reg_id = " + reg_id + ", customer_lat = " + customer_lat + ", profile_image = " + profile_image + ", flat_no = " + flat_no + ", customer_location = " + customer_location + ", customer_email = " + customer_email + ", customer_society_name = " + customer_society_name + ", customer_name = " + customer_name + ", landmark = " + landmark + "]";
    }
}
