/*
 * Shows payment collection requests in a RecyclerView, one row per PaymentRequest. Each row holds
 * the amount with two decimals and an "Rs. " prefix, the date reformatted by
 * Common.changeDateFormat, and the status and time exactly as received. Views are found once per
 * PaymentRequestHolder and reused on every bind.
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
import com.velvira.grocery.model.PaymentRequest;
import com.velvira.grocery.utils.Common;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PaymentRequestAdapter extends RecyclerView.Adapter<PaymentRequestAdapter.PaymentRequestHolder>{
    private ArrayList<PaymentRequest> paymentRequestArrayList;
    private Context context;
    private DecimalFormat df;

    public PaymentRequestAdapter(Context context, ArrayList<PaymentRequest> paymentRequestArrayList) {
        this.context = context;
        this.paymentRequestArrayList = paymentRequestArrayList;
    }

    @NonNull
    @Override
    public PaymentRequestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_payment_request, parent, false);
        return new PaymentRequestHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentRequestHolder holder, int position) {
        // The formatter is built afresh on every bind and stored in the field. The "#0.00" pattern
        // keeps at least one integer digit and exactly two decimals, so "5" shows as "5.00" and
        // "1234.5" as "1234.50", with no grouping separator.
        df = new DecimalFormat("#0.00");

        PaymentRequest paymentRequest = paymentRequestArrayList.get(position);
        // Double.parseDouble throws NumberFormatException on a non-numeric amount, and with no
        // catch in this method that exception leaves onBindViewHolder.
        holder.amount.setText("Rs. "+df.format(Double.parseDouble(paymentRequest.getCollection_amount())));
        // Only the date is reformatted; status and time are shown as the model holds them.
        holder.date.setText(Common.changeDateFormat(paymentRequest.getCollection_date()));
        holder.status.setText(paymentRequest.getRequest_status());
        holder.time.setText(paymentRequest.getCollection_time());
    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor, held by reference.
        return paymentRequestArrayList.size();
    }

    public class PaymentRequestHolder extends RecyclerView.ViewHolder {
        private TextView date,time,amount,status;
        public PaymentRequestHolder(@NonNull View itemView) {
            super(itemView);
            // The views are found once when the holder is created, and every later bind of that
            // holder reuses them.
            date =  itemView.findViewById(R.id.date);
            time =  itemView.findViewById(R.id.time);
            amount =  itemView.findViewById(R.id.amount);
            status =  itemView.findViewById(R.id.status);
        }
    }
}
