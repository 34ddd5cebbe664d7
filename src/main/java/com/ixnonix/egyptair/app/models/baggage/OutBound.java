/*
 * Describes the flight a bag leaves a station on: flight number, destination, scheduled departure
 * date, and a status code with its description. All are strings that Gson fills and that are
 * parcelled in a fixed order. The getters and setters are declared in a different order from the
 * fields. Only writeToParcel and the Parcel constructor fix the wire order, and they agree: flight
 * number, destination, date, status, description.
 */
package com.ixnonix.egyptair.app.models.baggage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutBound implements Parcelable {
    @SerializedName("flightNumber")
    @Expose
    private String flightNumber;
    @SerializedName("destination")
    @Expose
    private String destination;
    /**
     * Kept as raw text; nothing here parses the date or handles time zones.
     */
    @SerializedName("scheduledDepartureDate")
    @Expose
    private String scheduledDepartureDate;
    @SerializedName("outboundStatus")
    @Expose
    private String outboundStatus;
    @SerializedName("outboundStatusDesc")
    @Expose
    private String outboundStatusDesc;

    public static final Creator<OutBound> CREATOR = new Creator<OutBound>() {
        @Override
        public OutBound createFromParcel(Parcel in) {
            return new OutBound(in);
        }

        @Override
        public OutBound[] newArray(int size) {
            return new OutBound[size];
        }
    };

    public String getOutboundStatus() {
        return outboundStatus;
    }

    public void setOutboundStatus(String outboundStatus) {
        this.outboundStatus = outboundStatus;
    }

    public String getOutboundStatusDesc() {
        return outboundStatusDesc;
    }

    public void setOutboundStatusDesc(String outboundStatusDesc) {
        this.outboundStatusDesc = outboundStatusDesc;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getScheduledDepartureDate() {
        return scheduledDepartureDate;
    }

    public void setScheduledDepartureDate(String scheduledDepartureDate) {
        this.scheduledDepartureDate = scheduledDepartureDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this sequence without changing the constructor would not throw, because every
        // field is a String; values would just land in the wrong fields after unparceling.
        dest.writeString(this.flightNumber);
        dest.writeString(this.destination);
        dest.writeString(this.scheduledDepartureDate);
        dest.writeString(this.outboundStatus);
        dest.writeString(this.outboundStatusDesc);
    }

    /**
     * Gson can create instances through this no-arg constructor, and it leaves every field null
     * until set.
     */
    public OutBound() {

    }

    protected OutBound(Parcel in) {
        this.flightNumber = in.readString();
        this.destination = in.readString();
        this.scheduledDepartureDate = in.readString();
        this.outboundStatus = in.readString();
        this.outboundStatusDesc = in.readString();
    }
}
