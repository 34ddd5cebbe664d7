/*
 * Receives a flight status reply from JSON through Gson. Mixed- and upper-case keys such as FLTID
 * and STATUS map onto fields with plain getters and setters. Only the flight id and status are
 * typed as strings; the airport, city and time fields are Object, so Gson fills them with whatever
 * JSON type arrives. Unlike most of the baggage models, this class is not Parcelable.
 */
package com.ixnonix.egyptair.app.models.baggage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaggageFlightStatusResponse {

    /**
     * Declared as Object, so Gson stores a JSON string as a String, a number as a Double, an
     * object as a map and an array as a list. Callers must check the runtime type before casting.
     */
    @SerializedName("ArrivalAirport")
    @Expose
    private Object arrivalAirport;
    @SerializedName("ArrivalCity")
    @Expose
    private Object arrivalCity;
    @SerializedName("DepartureAirport")
    @Expose
    private Object departureAirport;
    @SerializedName("DepartureCity")
    @Expose
    private Object departureCity;
    /**
     * The four time fields are untyped too, and nothing here parses them into dates.
     */
    @SerializedName("EstimatedArrivalTime")
    @Expose
    private Object estimatedArrivalTime;
    @SerializedName("EstimatedDepartureTime")
    @Expose
    private Object estimatedDepartureTime;
    /**
     * The field names keep the casing of the JSON keys, which is why the accessors are getFLTID
     * and getSTATUS.
     */
    @SerializedName("FLTID")
    @Expose
    private String fLTID;
    @SerializedName("STATUS")
    @Expose
    private String sTATUS;
    @SerializedName("ScheduledArrivalTime")
    @Expose
    private Object scheduledArrivalTime;
    @SerializedName("ScheduledDepartureTime")
    @Expose
    private Object scheduledDepartureTime;
    /**
     * A boxed Boolean, so a missing or null key leaves it null, and unboxing getIsSubscribed()
     * into a boolean would then throw a NullPointerException.
     */
    @SerializedName("isSubscribed")
    @Expose
    private Boolean isSubscribed;


    public Object getArrivalAirport() {
        return arrivalAirport;
    }

    public void setArrivalAirport(Object arrivalAirport) {
        this.arrivalAirport = arrivalAirport;
    }

    public Object getArrivalCity() {
        return arrivalCity;
    }

    public void setArrivalCity(Object arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public Object getDepartureAirport() {
        return departureAirport;
    }

    public void setDepartureAirport(Object departureAirport) {
        this.departureAirport = departureAirport;
    }

    public Object getDepartureCity() {
        return departureCity;
    }

    public void setDepartureCity(Object departureCity) {
        this.departureCity = departureCity;
    }

    public Object getEstimatedArrivalTime() {
        return estimatedArrivalTime;
    }

    public void setEstimatedArrivalTime(Object estimatedArrivalTime) {
        this.estimatedArrivalTime = estimatedArrivalTime;
    }

    public Object getEstimatedDepartureTime() {
        return estimatedDepartureTime;
    }

    public void setEstimatedDepartureTime(Object estimatedDepartureTime) {
        this.estimatedDepartureTime = estimatedDepartureTime;
    }

    public String getFLTID() {
        return fLTID;
    }

    public void setFLTID(String fLTID) {
        this.fLTID = fLTID;
    }

    public String getSTATUS() {
        return sTATUS;
    }

    public void setSTATUS(String sTATUS) {
        this.sTATUS = sTATUS;
    }

    public Object getScheduledArrivalTime() {
        return scheduledArrivalTime;
    }

    public void setScheduledArrivalTime(Object scheduledArrivalTime) {
        this.scheduledArrivalTime = scheduledArrivalTime;
    }

    public Object getScheduledDepartureTime() {
        return scheduledDepartureTime;
    }

    public void setScheduledDepartureTime(Object scheduledDepartureTime) {
        this.scheduledDepartureTime = scheduledDepartureTime;
    }

    public Boolean getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(Boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }
}
