/*
 * Slot id and name strings, exposed only through getters.
 */
package com.velvira.grocery.model;

public class TimeSlot {
    private String slot_id;

    private String slot_name;

    public String getSlot_id() {
        return slot_id;
    }

    public String getSlot_name() {
        return slot_name;
    }
}
