/*
 * Draws a month calendar as a 7-column grid: a header row of weekday names, then six rows of day
 * cells. The constructor builds the grid, sets currentPage to midnight on the first day of the
 * current month, wires the previous and next buttons, and draws the first page. showPage fills the
 * cells from currentPage and the events list. The month buttons move currentPage, redraw, and then
 * call their page listener. setEvents replaces the list and redraws. A tap on a day passes the
 * matching EventDay to the day listener, or a new EventDay with drawable 0 when no event matches.
 */
package com.velvira.grocery.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvira.grocery.R;
import com.velvira.grocery.model.EventDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends LinearLayout {
    private static final String[] WEEK_DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Kept at day 1, midnight. showPage reads the weekday of this date as the offset of day 1, and
     * adding months keeps day 1.
     */
    private Calendar currentPage;
    private List<EventDay> events = new ArrayList<>();
    /**
     * Holds only the 42 day cells, in row order, so index i maps directly to a grid position;
     * header cells are left out.
     */
    private List<TextView> cells = new ArrayList<>();
    private TextView tv_month;
    private OnDayClickListener onDayClickListener;
    private OnPageChangeListener onForwardPageChangeListener;
    private OnPageChangeListener onPreviousPageChangeListener;

    public interface OnDayClickListener {
        void onDayClick(EventDay eventDay);
    }

    public interface OnPageChangeListener {
        void onPageChange();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.calendar_view, this, true);
        tv_month = findViewById(R.id.tv_month);
        LinearLayout ll_days = findViewById(R.id.ll_days);
        // Turns 48 dp into pixels for the minimum height of each cell.
        int cellHeight = (int) (48 * getResources().getDisplayMetrics().density);

        ll_days.addView(newRow(WEEK_DAYS, cellHeight));
        // Six weeks are needed: a 31-day month whose first day is a Saturday has offset 6 and ends
        // at cell 36, past the 35 cells of five rows.
        for (int week = 0; week < 6; week++) {
            ll_days.addView(newRow(new String[7], cellHeight));
        }

        currentPage = Calendar.getInstance();
        currentPage.set(Calendar.DAY_OF_MONTH, 1);
        currentPage.set(Calendar.HOUR_OF_DAY, 0);
        currentPage.set(Calendar.MINUTE, 0);
        currentPage.set(Calendar.SECOND, 0);
        currentPage.set(Calendar.MILLISECOND, 0);

        Button btn_previous_month = findViewById(R.id.btn_previous_month);
        btn_previous_month.setOnClickListener(v -> {
            currentPage.add(Calendar.MONTH, -1);
            showPage();
            // The listener runs after showPage, so getCurrentPageDate already returns the new
            // month when it is called.
            if (onPreviousPageChangeListener != null) {
                onPreviousPageChangeListener.onPageChange();
            }
        });
        Button btn_next_month = findViewById(R.id.btn_next_month);
        btn_next_month.setOnClickListener(v -> {
            currentPage.add(Calendar.MONTH, 1);
            showPage();
            if (onForwardPageChangeListener != null) {
                onForwardPageChangeListener.onPageChange();
            }
        });
        showPage();
    }

    private LinearLayout newRow(String[] texts, int cellHeight) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setBaselineAligned(false);
        for (String text : texts) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setMinHeight(cellHeight);
            cell.setText(text);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            // Only day rows pass null texts; header cells carry weekday names and are kept out of
            // cells.
            if (text == null) {
                cells.add(cell);
            }
        }
        return row;
    }

    private void showPage() {
        tv_month.setText(new SimpleDateFormat("MMMM yyyy").format(currentPage.getTime()));
        // Counts the days between Sunday and the first of the month, because column 0 is Sunday.
        // Example: a month starting on Wednesday gives 4 - 1 = 3, so cell 3 shows day 1.
        int offset = currentPage.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = currentPage.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.size(); i++) {
            TextView cell = cells.get(i);
            // With offset 3, cell 0 gives -2 and stays blank, and cell 33 gives 31.
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                cell.setText("");
                cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                cell.setOnClickListener(null);
                // setOnClickListener makes a view clickable even when the listener is null, so
                // clickability is switched off after the listener is cleared.
                cell.setClickable(false);
                continue;
            }
            // Works on a clone so that setting the day does not move currentPage off day 1.
            Calendar day = (Calendar) currentPage.clone();
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Looked up once per draw and captured by the click lambda. A changed event list only
            // reaches the cells through setEvents, which redraws.
            EventDay eventDay = getEventDay(day);
            cell.setText(String.valueOf(dayOfMonth));
            // Puts the event drawable below the day number; 0 removes any drawable left from an
            // earlier page.
            cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, eventDay != null ? eventDay.getDrawableRes() : 0);
            cell.setOnClickListener(v -> {
                if (onDayClickListener != null) {
                    onDayClickListener.onDayClick(eventDay != null ? eventDay : new EventDay(day, 0));
                }
            });
        }
    }

    /**
     * Matches on year and day of year, so the time of day is ignored. There is no break, so when
     * several events share a day the last one in the list wins.
     */
    private EventDay getEventDay(Calendar day) {
        EventDay found = null;
        for (EventDay eventDay : events) {
            Calendar calendar = eventDay.getCalendar();
            if (calendar.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && calendar.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                found = eventDay;
            }
        }
        return found;
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    public void setOnForwardPageChangeListener(OnPageChangeListener onForwardPageChangeListener) {
        this.onForwardPageChangeListener = onForwardPageChangeListener;
    }

    public void setOnPreviousPageChangeListener(OnPageChangeListener onPreviousPageChangeListener) {
        this.onPreviousPageChangeListener = onPreviousPageChangeListener;
    }

    /**
     * Returns a clone, so a caller that changes the result cannot shift the page.
     */
    public Calendar getCurrentPageDate() {
        return (Calendar) currentPage.clone();
    }

    /**
     * The list is kept by reference; later changes to it show only after the next showPage.
     */
    public void setEvents(List<EventDay> events) {
        this.events = events;
        showPage();
    }
}
