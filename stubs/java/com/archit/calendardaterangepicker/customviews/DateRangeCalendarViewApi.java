/*
 * Stand-in for com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi (the
 * CalendarDateRangePicker library): what DateRangeCalendarView offers its callers, and the listener
 * it reports the first picked date and the picked range to.
 */
package com.archit.calendardaterangepicker.customviews;

import android.graphics.Typeface;

import java.util.Calendar;

public interface DateRangeCalendarViewApi {

    void setCalendarListener(CalendarListener calendarListener);

    void setFonts(Typeface fonts);

    interface CalendarListener {
        void onFirstDateSelected(Calendar startDate);

        void onDateRangeSelected(Calendar startDate, Calendar endDate);
    }
}
