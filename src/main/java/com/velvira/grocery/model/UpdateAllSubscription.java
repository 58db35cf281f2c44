/*
 * Pairs a registration id with a status string, set only through the constructor.
 */
package com.velvira.grocery.model;

public class UpdateAllSubscription {
    private String reg_id;

    private String status;

    public UpdateAllSubscription(String reg_id, String status) {
        this.reg_id = reg_id;
        this.status = status;
    }
}
