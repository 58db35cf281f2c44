/*
 * Draws a horizontal strip of dates, each cell showing the two-digit day of month and the short
 * weekday name. pos holds the selected index, starting at 0; a tap stores the cell's position,
 * redraws the whole list and passes its Date to the listener. The selected cell gets blue text, a
 * blue indicator view and a bold font from assets, and the others get grey text, a white indicator
 * and the default typeface. The listener is the context itself, so the constructor needs a Context
 * that implements onDateClickListener.
 */
package com.velvira.grocery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.utils.Common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HorizontalCalendarAdapter extends RecyclerView.Adapter<HorizontalCalendarAdapter.HorizontalCalendarHolder> {
    private Context context;
    private List<Date> dateList;
    private onDateClickListener onDateClick;
    private SimpleDateFormat simpleDateFormat01, simpleDateFormat02;
    /**
     * Index of the highlighted date; it starts at the first item, so that item shows as selected
     * before any tap.
     */
    private int pos = 0;

    public interface onDateClickListener {
        void dateSelected(Date date);
    }

    public HorizontalCalendarAdapter(Context context, List<Date> dateList) {
        this.context = context;
        this.dateList = dateList;
        // The cast throws ClassCastException at construction if the context does not implement
        // onDateClickListener.
        onDateClick = (onDateClickListener) context;
    }

    @NonNull
    @Override
    public HorizontalCalendarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_horizontal_calendar, parent, false);
        return new HorizontalCalendarHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalCalendarHolder holder, int position) {
        // Both formatters use the default locale, so weekday names follow the device language; a
        // date on the 5th shows "05" with its weekday abbreviation.
        simpleDateFormat01 = new SimpleDateFormat("dd");
        simpleDateFormat02 = new SimpleDateFormat("EEE");
        try {

            holder.tv_date.setText(simpleDateFormat01.format(dateList.get(position)));
            holder.tv_day.setText(simpleDateFormat02.format(dateList.get(position)));

            // The font is loaded from assets on every bind; if loading throws, the catch below
            // reports it and the date and day text already set stay in place.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    "font/muli_bold.ttf");

            if (position == pos) {
                holder.tv_day.setTextColor(Color.parseColor("#2B9CDB"));
                holder.tv_date.setTextColor(Color.parseColor("#2B9CDB"));
                holder.view.setBackgroundColor(Color.parseColor("#2B9CDB"));
            }

            holder.ll_calendar_main.setOnClickListener(v -> {
                // The selection is stored before notifyDataSetChanged so every row binds again
                // against the new pos and the highlight moves; the callback then gets the tapped
                // Date.
                this.pos = position;
                notifyDataSetChanged();
                onDateClick.dateSelected(dateList.get(position));
            });

            // Both branches set colour, indicator and typeface, because a recycled holder may
            // still carry the highlight from an earlier row.
            if (pos == position) {
                holder.view.setBackgroundColor(Color.parseColor("#2B9CDB"));
                holder.tv_day.setTextColor(Color.parseColor("#2B9CDB"));
                holder.tv_date.setTextColor(Color.parseColor("#2B9CDB"));
                holder.tv_date.setTypeface(typeface);
                holder.tv_day.setTypeface(typeface);
            } else {
                holder.tv_day.setTextColor(Color.parseColor("#999999"));
                holder.tv_date.setTextColor(Color.parseColor("#999999"));
                holder.view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.tv_date.setTypeface(Typeface.DEFAULT);
                holder.tv_day.setTypeface(Typeface.DEFAULT);

            }

        } catch (Exception e) {
            Common.sendCrashReport(context, e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }

    public class HorizontalCalendarHolder extends RecyclerView.ViewHolder {
        private TextView tv_day, tv_date;
        private LinearLayout ll_calendar_main;
        private View view;


        public HorizontalCalendarHolder(@NonNull View itemView) {
            super(itemView);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_date = itemView.findViewById(R.id.tv_date);
            ll_calendar_main = itemView.findViewById(R.id.ll_calendar_main);
            view = itemView.findViewById(R.id.view);
        }
    }
}
