/*
 * Receives one flight status record from JSON through Gson, which fills the private fields using
 * the names in the SerializedName annotations. Renaming a Java field therefore keeps the mapping,
 * while changing an annotation breaks it. Only isSubscribed has a setter, so the other values are
 * set solely by deserialization. Times stay as text and are not parsed here.
 */
package com.ixnonix.egyptair.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Flight status entry read from JSON. Times are strings in "dd-MM-yyyy hh:mm a" form.
 */
public class Flight {

    /**
     * A Gson built with excludeFieldsWithoutExposeAnnotation reads and writes only fields marked
     * Expose, so a new field needs this annotation too.
     */
    @SerializedName("FLTID")
    @Expose
    private String id;
    @SerializedName("STATUS")
    @Expose
    private String status;
    @SerializedName("DepartureCity")
    @Expose
    private String departureCity;
    @SerializedName("ArrivalCity")
    @Expose
    private String arrivalCity;
    @SerializedName("DepartureAirport")
    @Expose
    private String departureAirport;
    @SerializedName("ArrivalAirport")
    @Expose
    private String arrivalAirport;
    @SerializedName("ScheduledDepartureTime")
    @Expose
    private String scheduledDepartureTime;
    @SerializedName("EstimatedDepartureTime")
    @Expose
    private String estimatedDepartureTime;
    @SerializedName("ScheduledArrivalTime")
    @Expose
    private String scheduledArrivalTime;
    @SerializedName("EstimatedArrivalTime")
    @Expose
    private String estimatedArrivalTime;
    /**
     * Stays false when the JSON has no isSubscribed key, because Gson leaves unset primitives at
     * their default.
     */
    @SerializedName("isSubscribed")
    @Expose
    private boolean isSubscribed;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public String getDepartureAirport() {
        return departureAirport;
    }

    public String getArrivalAirport() {
        return arrivalAirport;
    }

    public String getScheduledDepartureTime() {
        return scheduledDepartureTime;
    }

    public String getEstimatedDepartureTime() {
        return estimatedDepartureTime;
    }

    public String getScheduledArrivalTime() {
        return scheduledArrivalTime;
    }

    public String getEstimatedArrivalTime() {
        return estimatedArrivalTime;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }
}
