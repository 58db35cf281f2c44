/*
 * RecyclerView adapter that shows one row per ResolveInfo, with the app icon and label loaded from
 * the PackageManager. A tap on a row reports that app's package name and the row position to the
 * callback. onCreateViewHolder inflates the row, AppsHolder finds the icon and name views once,
 * and onBindViewHolder fills them and sets the click listener.
 */
package com.velvira.grocery.upi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppsHolder> {
    private Context context;
    /**
     * Kept by reference; after changing the list, notify the adapter so item counts and rows stay
     * in step.
     */
    private List<ResolveInfo> appList;
    private onPaymentMethodClick onPaymentClick;

    public interface onPaymentMethodClick {
        void onClick(String packageName, int position);
    }

    public AppsAdapter(Context context, List<ResolveInfo> appList, onPaymentMethodClick onPaymentClick) {
        this.context = context;
        this.appList = appList;
        this.onPaymentClick = onPaymentClick;
    }

    @NonNull
    @Override
    public AppsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_upi_app, parent, false);
        return new AppsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppsHolder holder, int position) {
        // The icon and label are loaded again on every bind, on the thread that binds the rows.
        ResolveInfo resolveInfo = appList.get(position);
        PackageManager packageManager = context.getPackageManager();
        holder.iv_app_icon.setImageDrawable(resolveInfo.loadIcon(packageManager));
        holder.tv_app_name.setText(resolveInfo.loadLabel(packageManager));
        // The callback gets the position as of this bind; after an insert or removal, a notify
        // call makes the rows rebind with current positions.
        holder.itemView.setOnClickListener(v -> onPaymentClick.onClick(resolveInfo.activityInfo.packageName, position));
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public class AppsHolder extends RecyclerView.ViewHolder {
        private ImageView iv_app_icon;
        private TextView tv_app_name;

        public AppsHolder(@NonNull View itemView) {
            super(itemView);
            iv_app_icon = itemView.findViewById(R.id.iv_app_icon);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
