/*
 * Carries the outcome of a location request as a status, plus either a location fix or a
 * resolvable exception from Google Play services or Huawei HMS. Which of these is set depends on
 * the constructor used, and the fields that are not set stay null.
 */
package com.ixnonix.egyptair.app.models;

import android.location.Location;

import com.google.android.gms.common.api.ResolvableApiException;

public class LocationResponse {
    private Status status;
    private Location location;
    private ResolvableApiException googleResolvable;
    /**
     * Fully qualified because the Google ResolvableApiException import already takes the simple
     * name.
     */
    private com.huawei.hms.common.ResolvableApiException hmsResolvable;

    public LocationResponse(Status status) {
        this.status = status;
    }

    public LocationResponse(Status status, ResolvableApiException exception) {
        this.status = status;
        this.googleResolvable = exception;
    }

    public LocationResponse(Status status,com.huawei.hms.common.ResolvableApiException exception) {
        this.status = status;
        this.hmsResolvable = exception;
    }

    /**
     * Takes the location first, so its parameter order differs from the status-first constructors
     * that carry an exception.
     */
    public LocationResponse(Location location, Status status) {
        this.location = location;
        this.status = status;
    }

    /**
     * Returns null unless the object was built with the HMS exception constructor.
     */
    public com.huawei.hms.common.ResolvableApiException getLocationResolvable() {
        return hmsResolvable;
    }

    public Location getLocation() {
        return location;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        SUCCESS,
        ERROR,
        LOCATION_SETTING_DISABLED
    }
}
