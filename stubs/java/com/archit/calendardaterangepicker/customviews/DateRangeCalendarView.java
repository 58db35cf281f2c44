/*
 * Stand-in for com.archit.calendardaterangepicker.customviews.DateRangeCalendarView (the
 * CalendarDateRangePicker library): a date-range picker built in code. A header with "<" and ">"
 * pages through the months; below it, the weekday names and a 6 x 7 grid of days. The first tap on
 * a day selects it as the first date (onFirstDateSelected); the next tap on the same or a later day
 * selects the range (onDateRangeSelected), while a tap on an earlier day starts again from it.
 * Selected days are highlighted.
 */
package com.archit.calendardaterangepicker.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateRangeCalendarView extends LinearLayout implements DateRangeCalendarViewApi {

    private static final int SELECTED = Color.parseColor("#028FD6");
    private static final int IN_RANGE = Color.parseColor("#B3E0F5");

    private final List<TextView> texts = new ArrayList<>();
    private final TextView[] days = new TextView[42];
    private final TextView title;
    private final Calendar month = Calendar.getInstance();
    private Calendar startDate;
    private Calendar endDate;
    private CalendarListener calendarListener;

    /**
     * The view's own XML attributes in attrs go only to LinearLayout and are never read, so
     * colours stay the fixed SELECTED and IN_RANGE values; the library instead reads its styleable
     * attributes, such as header and range colours, from attrs.
     */
    public DateRangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);

        LinearLayout header = addRow();
        TextView previous = addCell(header, "<");
        previous.setContentDescription("Previous month");
        previous.setOnClickListener(v -> showMonth(-1));
        title = addCell(header, "");
        ((LayoutParams) title.getLayoutParams()).weight = 5;
        TextView next = addCell(header, ">");
        next.setContentDescription("Next month");
        next.setOnClickListener(v -> showMonth(1));

        LinearLayout week = addRow();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            addCell(week, names[(month.getFirstDayOfWeek() - 1 + i) % 7 + 1]);
        }
        for (int i = 0; i < days.length; i++) {
            LinearLayout row = i % 7 == 0 ? addRow() : (LinearLayout) getChildAt(getChildCount() - 1);
            days[i] = addCell(row, "");
            days[i].setOnClickListener(v -> {
                if (v.getTag() != null) {
                    onDayClick((Calendar) v.getTag());
                }
            });
        }
        drawMonth();
    }

    @Override
    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    @Override
    public void setFonts(Typeface fonts) {
        for (TextView text : texts) {
            text.setTypeface(fonts);
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.BLACK);
        cell.setText(text);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        texts.add(cell);
        return cell;
    }

    private void showMonth(int step) {
        month.add(Calendar.MONTH, step);
        drawMonth();
    }

    private void onDayClick(Calendar day) {
        if (startDate == null || endDate != null || day.before(startDate)) {
            startDate = day;
            endDate = null;
            drawMonth();
            if (calendarListener != null) {
                calendarListener.onFirstDateSelected((Calendar) startDate.clone());
            }
        } else {
            endDate = day;
            drawMonth();
            if (calendarListener != null) {
                calendarListener.onDateRangeSelected((Calendar) startDate.clone(), (Calendar) endDate.clone());
            }
        }
    }

    private void drawMonth() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        Calendar day = (Calendar) month.clone();
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        for (TextView cell : days) {
            boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            long time = day.getTimeInMillis();
            boolean selected = inMonth && ((startDate != null && time == startDate.getTimeInMillis())
                    || (endDate != null && time == endDate.getTimeInMillis()));
            boolean inRange = inMonth && endDate != null
                    && time > startDate.getTimeInMillis() && time < endDate.getTimeInMillis();
            cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
            cell.setTag(inMonth ? day.clone() : null);
            cell.setBackgroundColor(selected ? SELECTED : inRange ? IN_RANGE : Color.TRANSPARENT);
            cell.setTextColor(selected ? Color.WHITE : Color.BLACK);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
