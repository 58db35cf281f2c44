/*
 * Status and message strings; Common treats a status of "true" as success and reads the wallet
 * balance from message.
 */
package com.velvira.grocery.model;

public class RegistrationResponse {
    private String status;

    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
