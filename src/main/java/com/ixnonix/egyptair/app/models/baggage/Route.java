/*
 * One stop in a bag's route: the station and its UTC offset, plus the inbound flight, outbound
 * flight and bag details there. Gson fills these objects, and they are stored as elements of the
 * route list in BaggageReponse. Writing puts the two strings first and then the three nested
 * parcelables, and the Parcel constructor reads them back in that order.
 */
package com.ixnonix.egyptair.app.models.baggage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Route implements Parcelable {
    @SerializedName("station")
    @Expose
    private String station;

    @SerializedName("utcOffset")
    @Expose
    private String utcOffset;

    /**
     * These fields match CurrentBagStatus, but the two classes are not related by type, so code
     * written for one cannot take the other.
     */
    @SerializedName("outBound")
    @Expose
    private OutBound outBound;
    @SerializedName("bagDetails")
    @Expose
    private BagDetails bagDetails;
    @SerializedName("inBound")
    @Expose
    private InBound inBound;



    public static final Creator<Route> CREATOR = new Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getUtcOffset() {
        return utcOffset;
    }

    public void setUtcOffset(String utcOffset) {
        this.utcOffset = utcOffset;
    }

    public OutBound getOutBound() {
        return outBound;
    }

    public void setOutBound(OutBound outBound) {
        this.outBound = outBound;
    }

    public BagDetails getBagDetails() {
        return bagDetails;
    }

    public void setBagDetails(BagDetails bagDetails) {
        this.bagDetails = bagDetails;
    }

    public InBound getInBound() {
        return inBound;
    }

    public void setInBound(InBound inBound) {
        this.inBound = inBound;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.station);
        dest.writeString(this.utcOffset);
        // The order here is outBound, bagDetails, inBound, unlike CurrentBagStatus. Each
        // readParcelable in the constructor must follow this exact sequence, and a null nested
        // object is written as null and read back as null.
        dest.writeParcelable(this.outBound, flags);
        dest.writeParcelable(this.bagDetails, flags);
        dest.writeParcelable(this.inBound, flags);
    }

    public Route() {
    }

    protected Route(Parcel in) {
        this.station = in.readString();
        this.utcOffset = in.readString();
        this.outBound = in.readParcelable(OutBound.class.getClassLoader());
        this.bagDetails = in.readParcelable(BagDetails.class.getClassLoader());
        this.inBound = in.readParcelable(InBound.class.getClassLoader());
    }
}
