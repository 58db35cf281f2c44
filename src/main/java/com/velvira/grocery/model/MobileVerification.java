/*
 * Pairs a one-time code with a mobile number as the OTP request body, posted by one forgotPassword
 * overload and sent with PUT by mobileVerification.
 */
package com.velvira.grocery.model;

public class MobileVerification {
    private String OTP;

    private String mobile_number;

    /**
     * Both values must be given at construction, because there is no empty constructor.
     */
    public MobileVerification(String OTP, String mobile_number) {
        this.OTP = OTP;
        this.mobile_number = mobile_number;
    }

    public String getOTP ()
    {
        return OTP;
    }

    public void setOTP (String OTP)
    {
        this.OTP = OTP;
    }

    public String getMobile_number ()
    {
        return mobile_number;
    }

    public void setMobile_number (String mobile_number)
    {
        this.mobile_number = mobile_number;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [OTP = "+OTP+", mobile_number = "+mobile_number+"]";
    }
}
