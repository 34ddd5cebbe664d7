/*
 * Carries one mileage entry of a loyalty account as three unparsed strings. It travels inside
 * EgyptAirPlusInfo's transaction list, which writes it with writeTypedList and reads it back
 * through CREATOR.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One mileage transaction of a loyalty account. The date is a string in "yyyy-MM-dd+hh:mm" form.
 */
public class EgyptAirPlusMileageTransaction implements Parcelable {

    /**
     * Kept as text, so any number format or sign is left to the caller.
     */
    private String miles;
    private String date;
    private String type;

    public EgyptAirPlusMileageTransaction() {
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads miles, date and type in the same order writeToParcel writes them; changing one order
     * without the other would swap values between fields.
     */
    protected EgyptAirPlusMileageTransaction(Parcel in) {
        miles = in.readString();
        date = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(miles);
        dest.writeString(date);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by createTypedArrayList in EgyptAirPlusInfo to rebuild each list element.
     */
    public static final Creator<EgyptAirPlusMileageTransaction> CREATOR = new Creator<EgyptAirPlusMileageTransaction>() {
        @Override
        public EgyptAirPlusMileageTransaction createFromParcel(Parcel in) {
            return new EgyptAirPlusMileageTransaction(in);
        }

        @Override
        public EgyptAirPlusMileageTransaction[] newArray(int size) {
            return new EgyptAirPlusMileageTransaction[size];
        }
    };
}
