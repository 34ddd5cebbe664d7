/*
 * Reports a detected Location, or a failure that carries no detail.
 */
package com.ixnonix.egyptair.app.interfaces;

import android.location.Location;

public interface LocationDetectionListener
{
    void onLocationDetection(Location location);
    void onLocationDetectionFailure();
}
