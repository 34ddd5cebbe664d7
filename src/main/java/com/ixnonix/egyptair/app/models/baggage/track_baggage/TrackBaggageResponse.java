/*
 * Wraps the reply to a baggage tracking request: a list of BagStatus entries, a success flag and
 * three error or message strings, filled by Gson and parcelable. getBagStatuses filters the stored
 * list through ValidationHelper.isValidObject and returns a new list. The parcel format puts a
 * presence byte before the list, so a null list comes back as null rather than empty, and stores
 * the boolean as a byte at the end.
 */
package com.ixnonix.egyptair.app.models.baggage.track_baggage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnonix.egyptair.app.helpers.ValidationHelper;

import java.util.ArrayList;
import java.util.List;

public class TrackBaggageResponse implements Parcelable {
    @SerializedName("BagStatuses")
    @Expose
    private List<BagStatus> bagStatuses;
    @SerializedName("ErrorDetails")
    @Expose
    private String errorDetails;
    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Success")
    @Expose
    private boolean success;

    /**
     * A null stored list yields an empty list. Callers get a copy, so changing the returned list
     * leaves the stored list untouched.
     */
    public List<BagStatus> getBagStatuses() {
        List<BagStatus> validBags = new ArrayList<>();

        if (bagStatuses != null) {
            for (BagStatus item : bagStatuses) {
                if (ValidationHelper.isValidObject(item))
                    validBags.add(item);
            }
        }

        return validBags;
    }

    public void setBagStatuses(List<BagStatus> bagStatuses) {
        this.bagStatuses = bagStatuses;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public void setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-arg constructor, so this one
     * restores it.
     */
    public TrackBaggageResponse(){}

    protected TrackBaggageResponse(Parcel in) {
        // 0x01 means a list follows and 0x00 means the list was null. This must mirror the flag
        // written in writeToParcel.
        if (in.readByte() == 0x01) {
            bagStatuses = new ArrayList<BagStatus>();
            // readList needs BagStatus's class loader to recreate the entries that writeList
            // wrote.
            in.readList(bagStatuses, BagStatus.class.getClassLoader());
        } else {
            bagStatuses = null;
        }
        errorDetails = in.readString();
        errorMessage = in.readString();
        message = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 0x01 or 0x00.
        success = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written before the list so the reader knows whether to call readList.
        if (bagStatuses == null) {
            dest.writeByte((byte)0x00);
        } else {
            dest.writeByte((byte)0x01);
            dest.writeList(bagStatuses);
        }
        dest.writeString(errorDetails);
        dest.writeString(errorMessage);
        dest.writeString(message);
        dest.writeByte((byte)(success ? 0x01 : 0x00));
    }

    public static final Creator<TrackBaggageResponse> CREATOR = new Creator<TrackBaggageResponse>() {
        @Override
        public TrackBaggageResponse createFromParcel(Parcel in) {
            return new TrackBaggageResponse(in);
        }

        @Override
        public TrackBaggageResponse[] newArray(int size) {
            return new TrackBaggageResponse[size];
        }
    };
}
