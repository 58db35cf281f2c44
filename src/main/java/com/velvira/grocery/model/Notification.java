/*
 * A notification's message and date, with an optional id. The two-argument constructor leaves id
 * null, and no getter exposes the id.
 */
package com.velvira.grocery.model;

public class Notification {
    private String id;

    private String message;

    private String date;

    public Notification(String message, String date) {
        this.message = message;
        this.date = date;
    }

    public Notification(String id, String message, String date) {
        this.id = id;
        this.message = message;
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
