/*
 * Pairs a Calendar day with a drawable resource id; CalendarView shows that drawable under the
 * day, and 0 means none.
 */
package com.velvira.grocery.model;

import java.util.Calendar;

public class EventDay {

    private Calendar day;
    private int drawableRes;

    public EventDay(Calendar day, int drawableRes) {
        this.day = day;
        this.drawableRes = drawableRes;
    }

    public Calendar getCalendar() {
        return day;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
