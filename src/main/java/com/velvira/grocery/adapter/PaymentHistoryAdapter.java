/*
 * Lists payment history entries in a RecyclerView. Each row is inflated from the payment history
 * layout, and its views are found once in PaymentHistoryHolder. onBindViewHolder then copies the
 * amount, the formatted date, the payment mode, the reference and the status of the PaymentHistory
 * at that position into them. The list passed to the constructor is held by reference, and its
 * size is the row count. A failure during binding is printed and sent through
 * Common.sendCrashReport, which leaves the row partly filled.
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
import com.velvira.grocery.model.PaymentHistory;
import com.velvira.grocery.utils.Common;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentHistoryHolder> {

    private ArrayList<PaymentHistory> paymentHistoryArrayList;
    private Context context;

    public PaymentHistoryAdapter(ArrayList<PaymentHistory> paymentHistoryArrayList, Context context) {
        this.paymentHistoryArrayList = paymentHistoryArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public PaymentHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_payment_history, parent, false);
        return new PaymentHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentHistoryHolder holder, int position) {
        PaymentHistory paymentHistory = paymentHistoryArrayList.get(position);

        try {
            holder.tv_amount.setText(paymentHistory.getPaid_amount());
            // Only the date goes through a converter, Common.changeDateFormatWithTime; the other
            // fields are shown as the strings the model holds.
            holder.tv_date.setText(Common.changeDateFormatWithTime(paymentHistory.getPay_date()));
            holder.tv_paid_by.setText(paymentHistory.getPay_mode());
            holder.tv_tx_no.setText(paymentHistory.getPay_reference());
            holder.tv_paid_status.setText(paymentHistory.getPay_status());

        } catch (Exception e) {
            // The stack trace is printed as well as reported: the full trace appears in the device
            // log, while the crash report gets only the message.
            e.printStackTrace();
            Common.sendCrashReport(context, e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read from the list held by reference, so adding to or removing from
        // that list changes the count on the next layout pass.
        return paymentHistoryArrayList.size();
    }

    public class PaymentHistoryHolder extends RecyclerView.ViewHolder {
        private TextView tv_date, tv_amount, tv_credited_to, tv_paid_by, tv_tx_no, tv_paid_status;
        private CircularImageView iv_image;

        public PaymentHistoryHolder(@NonNull View itemView) {
            super(itemView);
            // Each findViewById runs once per holder, so binding a recycled row does not search
            // the view tree again.
            tv_paid_status = itemView.findViewById(R.id.tv_paid_status);
            tv_paid_by = itemView.findViewById(R.id.tv_paid_by);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_credited_to = itemView.findViewById(R.id.tv_credited_to);
            tv_tx_no = itemView.findViewById(R.id.tv_tx_no);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}
