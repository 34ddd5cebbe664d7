/*
 * Static helpers shared by both location observers: a check of whether the GPS provider is on,
 * builders for the Google and HMS location requests with the same settings, and savedLocation, a
 * shared slot for the latest fix.
 */
package com.ixnonix.egyptair.app.helpers.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;

public class LocationHelper {
    /**
     * Set by both observers from the first entry of a location batch, and that entry may be null.
     */
    public static Location savedLocation;

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only the GPS provider is checked, so network-only location counts as off. Any
            // exception, including one from a null service, yields false.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static LocationRequest createGoogleLocationRequest() {
        com.google.android.gms.location.LocationRequest locationRequest =
                com.google.android.gms.location.LocationRequest.create();
        // Requests every 10 000 ms and accepts none faster than 5 000 ms.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    public static com.huawei.hms.location.LocationRequest createHMSLocationRequest() {
        com.huawei.hms.location.LocationRequest locationRequest =
                com.huawei.hms.location.LocationRequest.create();
        // Same values as the Google request, so both libraries are asked for the same timing and
        // accuracy.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(com.huawei.hms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }
}
