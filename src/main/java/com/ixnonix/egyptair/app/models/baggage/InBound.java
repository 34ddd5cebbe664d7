/*
 * Describes the flight a bag arrived on at a station: flight number, origin, status code with its
 * description, and scheduled departure date. All five are plain strings that Gson fills and that
 * are carried through a Parcel. writeToParcel and the Parcel constructor must list the five fields
 * in the same order. CurrentBagStatus and Route rebuild this object through CREATOR when they call
 * readParcelable with this class's loader.
 */
package com.ixnonix.egyptair.app.models.baggage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InBound implements Parcelable {
    @SerializedName("flightNumber")
    @Expose
    private String flightNumber;
    @SerializedName("origin")
    @Expose
    private String origin;
    /**
     * The status code and its readable description arrive under separate keys, and nothing here
     * keeps them consistent, so setting one leaves the other unchanged.
     */
    @SerializedName("inboundStatus")
    @Expose
    private String inboundStatus;
    @SerializedName("inboundStatusDesc")
    @Expose
    private String inboundStatusDesc;
    /**
     * The date stays as text in whatever form the JSON sends.
     */
    @SerializedName("scheduledDepartureDate")
    @Expose
    private String scheduledDepartureDate;

    public static final Creator<InBound> CREATOR = new Creator<InBound>() {
        @Override
        public InBound createFromParcel(Parcel in) {
            return new InBound(in);
        }

        @Override
        public InBound[] newArray(int size) {
            return new InBound[size];
        }
    };

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getInboundStatus() {
        return inboundStatus;
    }

    public void setInboundStatus(String inboundStatus) {
        this.inboundStatus = inboundStatus;
    }

    public String getInboundStatusDesc() {
        return inboundStatusDesc;
    }

    public void setInboundStatusDesc(String inboundStatusDesc) {
        this.inboundStatusDesc = inboundStatusDesc;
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
        // Five strings, written in the exact sequence the constructor reads them. Because every
        // field is a String, a mismatch would not fail; it would silently swap values.
        dest.writeString(this.flightNumber);
        dest.writeString(this.origin);
        dest.writeString(this.inboundStatus);
        dest.writeString(this.inboundStatusDesc);
        dest.writeString(this.scheduledDepartureDate);
    }

    public InBound() {

    }

    protected InBound(Parcel in) {
        this.flightNumber = in.readString();
        this.origin = in.readString();
        this.inboundStatus = in.readString();
        this.inboundStatusDesc = in.readString();
        this.scheduledDepartureDate = in.readString();
    }
}
