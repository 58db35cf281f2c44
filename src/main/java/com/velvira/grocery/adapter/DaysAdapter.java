/*
 * Lists days, each with a quantity held as text in its Days item. Plus and minus taps parse the
 * quantity shown in the row, change it by one, and write the new string both to the TextView and
 * back into the Days object at that position, so the list itself carries the edited values. Minus
 * will not go below zero and shows a message instead.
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
import com.velvira.grocery.model.Days;
import com.velvira.grocery.utils.Common;

import java.util.ArrayList;

public class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.DaysHolder> {

    private Context context;
    private ArrayList<Days> daysArrayList;

    public DaysAdapter(Context context, ArrayList<Days> daysArrayList) {
        this.context = context;
        this.daysArrayList = daysArrayList;
    }

    @NonNull
    @Override
    public DaysHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_days, parent, false);
        return new DaysHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DaysHolder holder, int position) {

        holder.tv_days.setText(daysArrayList.get(position).getDay());
        // getQty must give text that parses as an integer, because both buttons run
        // Integer.parseInt on the shown text.
        holder.tv_qty.setText(daysArrayList.get(position).getQty());

        holder.tv_minus.setOnClickListener(view -> {
            // Zero is the floor: with "0" shown a tap only shows "invalid amount"; with "3" shown
            // the row and the model both become "2".
            if(Integer.parseInt(holder.tv_qty.getText().toString()) > 0){
                holder.tv_qty.setText(""+(Integer.parseInt(holder.tv_qty.getText().toString()) - 1));
                daysArrayList.get(position).setQty(holder.tv_qty.getText().toString());
            }else{
                Common.showMessage(context, "invalid amount");
            }

        });

        holder.tv_plus.setOnClickListener(view -> {
            // The model is set before the view, each from the old text plus one, so both end with
            // the same value; for example "4" becomes "5" in both.
            daysArrayList.get(position).setQty(""+(Integer.parseInt(holder.tv_qty.getText().toString()) + 1));
            holder.tv_qty.setText(""+(Integer.parseInt(holder.tv_qty.getText().toString()) + 1));

        });

    }

    @Override
    public int getItemCount() {
        return daysArrayList.size();
    }

    public class DaysHolder extends RecyclerView.ViewHolder {
        private TextView tv_days,tv_plus,tv_minus,tv_qty;


        public DaysHolder(@NonNull View itemView) {
            super(itemView);
            tv_days = itemView.findViewById(R.id.tv_days);
            tv_plus = itemView.findViewById(R.id.tv_plus);
            tv_minus = itemView.findViewById(R.id.tv_minus);
            tv_qty = itemView.findViewById(R.id.tv_qty);
        }
    }
}
