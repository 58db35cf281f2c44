/*
 * Carries one payment request as nine string fields that the constructor fills all at once and
 * plain accessors read or replace afterwards. No value is parsed, checked or converted, so the
 * amount, dates and time keep whatever text the caller supplied, and any of them may be null.
 * toString renders every field as one line of text.
 */
package com.velvira.grocery.model;

public class PaymentRequest {
    private String request_status;

    private String collection_date;

    private String pay_mode;

    /**
     * Capitalized unlike its siblings; the accessor pair is getRequestId and setRequestId, and the
     * constructor takes it as requestId.
     */
    private String RequestId;

    /**
     * Kept as text, not a number, so any arithmetic on it needs the caller to parse it first.
     */
    private String collection_amount;

    private String request_date;

    private String collection_time;

    private String reg_id;

    private String remarks;

    public PaymentRequest(String request_status, String collection_date, String pay_mode, String requestId, String collection_amount, String request_date, String collection_time, String reg_id, String remarks) {
        this.request_status = request_status;
        this.collection_date = collection_date;
        this.pay_mode = pay_mode;
        // No this prefix is needed here because the parameter requestId differs in case from the
        // field RequestId.
        RequestId = requestId;
        this.collection_amount = collection_amount;
        this.request_date = request_date;
        this.collection_time = collection_time;
        this.reg_id = reg_id;
        this.remarks = remarks;
    }

    public String getRequest_status ()
    {
        return request_status;
    }

    public void setRequest_status (String request_status)
    {
        this.request_status = request_status;
    }

    public String getCollection_date ()
    {
        return collection_date;
    }

    public void setCollection_date (String collection_date)
    {
        this.collection_date = collection_date;
    }

    public String getPay_mode ()
    {
        return pay_mode;
    }

    public void setPay_mode (String pay_mode)
    {
        this.pay_mode = pay_mode;
    }

    public String getRequestId ()
    {
        return RequestId;
    }

    public void setRequestId (String RequestId)
    {
        // The parameter has exactly the field's name, so the this prefix is what makes the
        // assignment reach the field rather than the parameter itself.
        this.RequestId = RequestId;
    }

    public String getCollection_amount ()
    {
        return collection_amount;
    }

    public void setCollection_amount (String collection_amount)
    {
        this.collection_amount = collection_amount;
    }

    public String getRequest_date ()
    {
        return request_date;
    }

    public void setRequest_date (String request_date)
    {
        this.request_date = request_date;
    }

    public String getCollection_time ()
    {
        return collection_time;
    }

    public void setCollection_time (String collection_time)
    {
        this.collection_time = collection_time;
    }

    public String getReg_id ()
    {
        return reg_id;
    }

    public void setReg_id (String reg_id)
    {
        this.reg_id = reg_id;
    }

    public String getRemarks ()
    {
        return remarks;
    }

    public void setRemarks (String remarks)
    {
        this.remarks = remarks;
    }

    @Override
    public String toString()
    {
        // The label reads ClassPojo rather than the class name, as it does in the other model
        // classes here, so their output differs only in the field list.
        return "ClassPojo [request_status = "+request_status+", collection_date = "+collection_date+", pay_mode = "+pay_mode+", RequestId = "+RequestId+", collection_amount = "+collection_amount+", request_date = "+request_date+", collection_time = "+collection_time+", reg_id = "+reg_id+", remarks = "+remarks+"]";
    }
}
