/*
 * Carries login credentials as a request body: it is posted to Login to sign in, and sent to the
 * same path with PUT by forgotPassword.
 */
package com.velvira.grocery.model;

public class Login {

    private String password;

    private String user_Id;

    private String customer_deviceId;

    /**
     * The two-argument form leaves customer_deviceId null, so requests built this way carry no
     * device id value.
     */
    public Login(String password, String user_Id){
        this.password = password;
        this.user_Id = user_Id;
    }


    public Login(String password, String user_Id, String customer_deviceId) {
        this.password = password;
        this.user_Id = user_Id;
        this.customer_deviceId = customer_deviceId;
    }

    public String getPassword ()
    {
        return password;
    }

    public void setPassword (String password)
    {
        this.password = password;
    }

    public String getUser_Id ()
    {
        return user_Id;
    }

    public void setUser_Id (String user_Id)
    {
        this.user_Id = user_Id;
    }


    /**
     * The device id can be read and replaced through these accessors but is not part of toString.
     */
    public String getCustomer_deviceId() {
        return customer_deviceId;
    }

    public void setCustomer_deviceId(String customer_deviceId) {
        this.customer_deviceId = customer_deviceId;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [password = "+password+", user_Id = "+user_Id+"]";
    }
}
