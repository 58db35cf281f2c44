/*
 * Society id and name strings, exposed only through getters, with no way to set them.
 */
package com.velvira.grocery.model.registration;

public class Society {
    private String society_id;

    private String society_name;

    public String getSociety_id() {
        return society_id;
    }

    public String getSociety_name() {
        return society_name;
    }
}
