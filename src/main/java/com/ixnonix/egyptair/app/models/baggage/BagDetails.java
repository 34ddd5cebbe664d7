/*
 * Holds the details of one bag as eight strings that Gson reads from JSON under the
 * @SerializedName keys, and lets the same object be passed through a Parcel. writeToParcel and the
 * Parcel constructor form a pair: the constructor reads the strings back in exactly the order they
 * were written. The Parcel framework uses the CREATOR field to rebuild instances. No value is
 * parsed or checked, so any key missing from the JSON leaves its field null.
 */
package com.ixnonix.egyptair.app.models.baggage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BagDetails implements Parcelable {
    @SerializedName("bagTagNumber")
    @Expose
    private String bagTagNumber;
    @SerializedName("uld")
    @Expose
    private String uld;
    @SerializedName("loadSeq")
    @Expose
    private String loadSeq;
    /**
     * Kept as raw text; nothing in this class parses it into a date.
     */
    @SerializedName("latestStatusTimestamp")
    @Expose
    private String latestStatusTimestamp;
    /**
     * These status fields are separate from the ones in InBound and OutBound, so setting one here
     * does not change those.
     */
    @SerializedName("inboundStatus")
    @Expose
    private String inboundStatus;
    @SerializedName("inboundStatusDesc")
    @Expose
    private String inboundStatusDesc;
    @SerializedName("outboundStatus")
    @Expose
    private String outboundStatus;
    @SerializedName("outboundStatusDesc")
    @Expose
    private String outboundStatusDesc;

    /**
     * The Parcel framework looks up this public static field by name, so renaming or removing it
     * breaks unparceling.
     */
    public static final Creator<BagDetails> CREATOR = new Creator<BagDetails>() {
        @Override
        public BagDetails createFromParcel(Parcel in) {
            return new BagDetails(in);
        }

        @Override
        public BagDetails[] newArray(int size) {
            return new BagDetails[size];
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

    public String getBagTagNumber() {
        return bagTagNumber;
    }

    public void setBagTagNumber(String bagTagNumber) {
        this.bagTagNumber = bagTagNumber;
    }

    public String getUld() {
        return uld;
    }

    public void setUld(String uld) {
        this.uld = uld;
    }

    public String getLoadSeq() {
        return loadSeq;
    }

    public void setLoadSeq(String loadSeq) {
        this.loadSeq = loadSeq;
    }

    public String getLatestStatusTimestamp() {
        return latestStatusTimestamp;
    }

    public void setLatestStatusTimestamp(String latestStatusTimestamp) {
        this.latestStatusTimestamp = latestStatusTimestamp;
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

    @Override
    public int describeContents() {
        // Zero because only strings are carried and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: the Parcel constructor reads the same eight strings
        // in this sequence. Adding, removing or reordering a field here must be mirrored there, or
        // values land in the wrong fields without any error.
        dest.writeString(bagTagNumber);
        dest.writeString(uld);
        dest.writeString(loadSeq);
        dest.writeString(latestStatusTimestamp);
        dest.writeString(inboundStatus);
        dest.writeString(inboundStatusDesc);
        dest.writeString(outboundStatus);
        dest.writeString(outboundStatusDesc);
    }

    /**
     * Gson can create instances through this no-arg constructor, and every field starts null.
     */
    public BagDetails() {
    }

    protected BagDetails(Parcel in) {
        bagTagNumber = in.readString();
        uld = in.readString();
        loadSeq = in.readString();
        latestStatusTimestamp = in.readString();
        inboundStatus = in.readString();
        inboundStatusDesc = in.readString();
        outboundStatus = in.readString();
        outboundStatusDesc = in.readString();
    }


}
