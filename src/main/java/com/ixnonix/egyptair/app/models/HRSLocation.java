/*
 * Carries one location search result (a display name, an identifier and an optional Location)
 * between Android components as a Parcel. The Parcel constructor reads the two strings and the
 * Location in the same order writeToParcel writes them, so the two must change together.
 */
package com.ixnonix.egyptair.app.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class HRSLocation implements Parcelable {
    /**
     * Name and id start as empty strings and the position as null, so a fresh object has text to
     * show before any setter runs.
     */
    private String locationName = "";
    private String locationId = "";
    private Location geoPosition = null;

    public HRSLocation(){
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public Location getGeoPosition() {
        return geoPosition;
    }

    public void setGeoPosition(Location geoPosition) {
        this.geoPosition = geoPosition;
    }


    protected HRSLocation(Parcel in) {
        locationName = in.readString();
        locationId = in.readString();
        geoPosition = (Location) in.readValue(Location.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationName);
        dest.writeString(locationId);
        dest.writeValue(geoPosition);
    }

    /**
     * Android uses this field to rebuild instances from a Parcel and to size arrays of them.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HRSLocation> CREATOR = new Parcelable.Creator<HRSLocation>() {
        @Override
        public HRSLocation createFromParcel(Parcel in) {
            return new HRSLocation(in);
        }

        @Override
        public HRSLocation[] newArray(int size) {
            return new HRSLocation[size];
        }
    };
}
