/*
 * Holds a status string and a Data object, exposed only through getters.
 */
package com.velvira.grocery.model;

public class LoginResponse {
    private String status;

    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
