/*
 * Turns a latitude and longitude into one line of address text on a background thread and reports
 * the outcome as a Message to the given Handler, so the caller receives it on the thread that owns
 * that handler.
 */
package com.velvira.grocery.services;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationAddress {
    private static final String TAG = "LocationAddress";

    /**
     * Looks the address up on a worker thread and sends the handler a Message: what = 1 with the
     * address under "address" when one is found, what = 0 otherwise.
     */
    public void getAddressFromLocation(final double latitude, final double longitude,
                                       final Context context, final Handler handler) {
        // Each call starts its own thread, because a Geocoder lookup blocks.
        new Thread(() -> {
            String result = null;
            try {
                // Asks for at most one result. An IOException, such as a network failure, is
                // logged and leaves result null.
                List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        if (i > 0) {
                            sb.append(", ");
                        }
                        sb.append(address.getAddressLine(i));
                    }
                    result = sb.toString();
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to get the address", e);
            }
            // Message.obtain(handler) sets the target, so sendToTarget delivers to that handler; a
            // message is sent in every outcome, including after an exception.
            Message message = Message.obtain(handler);
            if (result != null) {
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("address", result);
                message.setData(bundle);
            } else {
                message.what = 0;
            }
            message.sendToTarget();
        }).start();
    }
}
