package com.velvira.grocery.upi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * The UPI app list of the checkout: the same rows as AppsAdapter, reporting a tap to the hosting
 * activity, which implements onPaymentMethodClick.
 */
public class PaymentAppsAdapter extends AppsAdapter {

    public interface onPaymentMethodClick {
        void onClick(String packageName, int positionReqCode);
    }

    public PaymentAppsAdapter(Context context, List<ResolveInfo> appList, Intent intent) {
        super(context, appList, ((onPaymentMethodClick) context)::onClick);
    }
}
