/*
 * Immutable pair of latitude and longitude as doubles, set once by the constructor; neither value
 * is range-checked.
 */
package com.ixnonix.egyptair.app.models;

public class LatLng {

    private double latitude;
    private double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
