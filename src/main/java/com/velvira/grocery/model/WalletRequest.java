/*
 * Records a wallet payment with numeric ids and amount, plus string date, mode, reference and
 * status. Fields are public and also have accessor pairs, so code may read or write them either
 * way with the same effect. There is no constructor, so numeric fields start at 0 and strings at
 * null.
 */
package com.velvira.grocery.model;

public class WalletRequest {


    public long payment_id;


    public long reg_id;

    public String payment_date;

    /**
     * Held as a double, so a value of 0 cannot be told apart from an amount that was never set.
     */
    public double paid_amount;

    public String pay_mode;

    public String pay_reference;

    public String pay_status;

    public long getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(long payment_id) {
        this.payment_id = payment_id;
    }

    public long getReg_id() {
        return reg_id;
    }

    public void setReg_id(long reg_id) {
        this.reg_id = reg_id;
    }

    public String getPayment_date() {
        return payment_date;
    }

    public void setPayment_date(String payment_date) {
        this.payment_date = payment_date;
    }

    public double getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(double paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String getPay_mode() {
        return pay_mode;
    }

    public void setPay_mode(String pay_mode) {
        this.pay_mode = pay_mode;
    }

    public String getPay_reference() {
        return pay_reference;
    }

    public void setPay_reference(String pay_reference) {
        this.pay_reference = pay_reference;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }
}
