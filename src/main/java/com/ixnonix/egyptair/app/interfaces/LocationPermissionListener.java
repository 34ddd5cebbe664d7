/*
 * Reports how a location permission flow ended: granted, settings denied, permission denied, or a
 * location that is already available.
 */
package com.ixnonix.egyptair.app.interfaces;

import android.location.Location;

public interface LocationPermissionListener
{
    void onLocationPermissionGranted();
    void onLocationSettingDenied();
    void onLocationPermissionDenied();
    void onLocationAlreadyExists(Location currentLocation);
}
