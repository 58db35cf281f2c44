/*
 * Wraps the system LocationManager, fetched once in the constructor, and returns the last known
 * location for a given provider only when that provider is enabled and fine location permission
 * has been granted.
 */
package com.velvira.grocery.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

public class AppLocationService {
    private Context context;
    private LocationManager locationManager;

    public AppLocationService(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Last known location of the provider, or null when the provider is off or the permission is
     * not granted.
     */
    public Location getLocation(String provider) {
        // Even when all three checks pass, getLastKnownLocation can return null if the provider
        // has no stored fix.
        if (locationManager != null && locationManager.isProviderEnabled(provider)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return locationManager.getLastKnownLocation(provider);
        }
        return null;
    }
}
