/*
 * Shows each Notification's message and date in one row of a RecyclerView. Rows follow the list
 * order, and the item count is the list size.
 */
package com.velvira.grocery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.model.Notification;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {
    private Context context;
    private ArrayList<Notification> notificationArrayList;

    public NotificationAdapter(Context context, ArrayList<Notification> notificationArrayList) {
        this.context = context;
        // Keeps the caller's list itself; the adapter reads it at bind time.
        this.notificationArrayList = notificationArrayList;
    }

    @NonNull
    @Override
    public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params but does not attach, because the
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_notification, parent, false);
        return new NotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationHolder holder, int position) {
        // Binds by position, so the position must be below the list size at bind time.
        Notification notification = notificationArrayList.get(position);
        holder.tv_message.setText(notification.getMessage());
        holder.tv_date.setText(notification.getDate());
    }

    @Override
    public int getItemCount() {
        return notificationArrayList.size();
    }

    public class NotificationHolder extends RecyclerView.ViewHolder {
        private TextView tv_message, tv_date;

        public NotificationHolder(@NonNull View itemView) {
            super(itemView);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }
}
