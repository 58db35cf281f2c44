/*
 * Read-only record of one payment, with amount, date, mode, reference and status all kept as
 * strings. There is no constructor or setter, so only the getters expose these values.
 */
package com.velvira.grocery.model;

public class PaymentHistory {
    private String paid_amount;

    private String pay_date;

    private String pay_mode;

    private String pay_reference;

    private String pay_status;

    public String getPaid_amount() {
        return paid_amount;
    }

    public String getPay_date() {
        return pay_date;
    }

    public String getPay_mode() {
        return pay_mode;
    }

    public String getPay_reference() {
        return pay_reference;
    }

    public String getPay_status() {
        return pay_status;
    }
}
