/*
 * Holds one leg of a bag's route as three Gson-mapped strings and makes it a Parcelable so it can
 * be passed between Android components. The parcel constructor reads the fields in the order
 * writeToParcel writes them (source, destination, flight number), so the two methods must change
 * together. hasValidData lets the class that owns the list drop entries that carry no usable text.
 */
package com.ixnonix.egyptair.app.models.baggage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnonix.egyptair.app.helpers.ValidationHelper;

public class RouteMapping implements Parcelable {
    @SerializedName("source")
    @Expose
    private String source;

    /**
     * The JSON key is destination, while the field and its accessors use destinationRoute.
     */
    @SerializedName("destination")
    @Expose
    private String destinationRoute;

    @SerializedName("flightNumber")
    @Expose
    private String flightNumber;
    protected RouteMapping(Parcel in) {
        source = in.readString();
        destinationRoute = in.readString();

        flightNumber = in.readString();
    }

    /**
     * Returns the field mapped from the JSON key source.
     */
    public String getSourceRoute() {
        return source;
    }

    public void setSourceRoute(String source) {
        this.source = source;
    }

    public String getDestinationRoute() {
        return destinationRoute;
    }

    public void setDestinationRoute(String destinationRoute) {
        this.destinationRoute = destinationRoute;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(destinationRoute);
        dest.writeString(flightNumber);
    }
    public static final Creator<RouteMapping> CREATOR = new Creator<RouteMapping>() {
        @Override
        public RouteMapping createFromParcel(Parcel in) {
            return new RouteMapping(in);
        }

        @Override
        public RouteMapping[] newArray(int size) {
            return new RouteMapping[size];
        }
    };

    /**
     * True when at least one of the three fields passes ValidationHelper.isValidText, so a leg
     * with only a flight number still counts; false only when all three fail.
     */
    public boolean hasValidData(){
        return ValidationHelper.isValidText(source) || ValidationHelper.isValidText(destinationRoute) || ValidationHelper.isValidText(flightNumber);
    }

}
