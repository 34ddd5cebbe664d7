/*
 * Describes where a bag is now: the station and its UTC offset as text, plus nested InBound,
 * OutBound and BagDetails objects. All of these are filled by Gson from JSON and parcelled
 * together. writeToParcel writes the two strings and then the three nested parcelables. The Parcel
 * constructor reads them back in the same order and passes each nested class's loader so the
 * framework can find its CREATOR.
 */
package com.ixnonix.egyptair.app.models.baggage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrentBagStatus implements Parcelable {
    @SerializedName("station")
    @Expose
    private String station;
    /**
     * The offset is kept as a string, and nothing here parses it or does arithmetic with it.
     */
    @SerializedName("utcOffset")
    @Expose
    private String utcOffset;
    @SerializedName("inBound")
    @Expose
    private InBound inBound;
    @SerializedName("outBound")
    @Expose
    private OutBound outBound;
    @SerializedName("bagDetails")
    @Expose
    private BagDetails bagDetails;

    public static final Creator<CurrentBagStatus> CREATOR = new Creator<CurrentBagStatus>() {
        @Override
        public CurrentBagStatus createFromParcel(Parcel in) {
            return new CurrentBagStatus(in);
        }

        @Override
        public CurrentBagStatus[] newArray(int size) {
            return new CurrentBagStatus[size];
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

    public InBound getInBound() {
        return inBound;
    }

    public void setInBound(InBound inBound) {
        this.inBound = inBound;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.station);
        dest.writeString(this.utcOffset);
        // The order here is inBound, outBound, bagDetails, which differs from Route; each class
        // only has to match its own constructor, so copying lines between the two needs care.
        // writeParcelable also accepts a null nested object, which reads back as null.
        dest.writeParcelable(this.inBound, flags);
        dest.writeParcelable(this.outBound, flags);
        dest.writeParcelable(this.bagDetails, flags);
    }

    public CurrentBagStatus() {

    }

    protected CurrentBagStatus(Parcel in) {
        this.station = in.readString();
        this.utcOffset = in.readString();
        this.inBound = in.readParcelable(InBound.class.getClassLoader());
        this.outBound = in.readParcelable(OutBound.class.getClassLoader());
        this.bagDetails = in.readParcelable(BagDetails.class.getClassLoader());
    }
}
