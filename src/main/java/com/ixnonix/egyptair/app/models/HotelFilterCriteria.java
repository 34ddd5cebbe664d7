/*
 * Holds the settings for filtering and sorting the hotel list (a minimum category, an order key
 * and an order direction, all as strings) and parcels them so they can be passed between
 * components.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class HotelFilterCriteria implements Parcelable {
    /**
     * All three start null until set, and nothing here checks their contents.
     */
    private String minCategory;
    private String orderKey;
    private String orderDirection;

    public HotelFilterCriteria(){

    }

    public String getMinCategory() {
        return minCategory;
    }

    public void setMinCategory(String minCategory) {
        this.minCategory = minCategory;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public String getOrderDirection() {
        return orderDirection;
    }

    public void setOrderDirection(String orderDirection) {
        this.orderDirection = orderDirection;
    }


    /**
     * Reads the three strings in the order writeToParcel writes them: minCategory, orderKey,
     * orderDirection. Changing one order without the other mixes up the values.
     */
    protected HotelFilterCriteria(Parcel in) {
        minCategory = in.readString();
        orderKey = in.readString();
        orderDirection = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(minCategory);
        dest.writeString(orderKey);
        dest.writeString(orderDirection);
    }

    /**
     * Android uses this field to rebuild the criteria from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HotelFilterCriteria> CREATOR = new Parcelable.Creator<HotelFilterCriteria>() {
        @Override
        public HotelFilterCriteria createFromParcel(Parcel in) {
            return new HotelFilterCriteria(in);
        }

        @Override
        public HotelFilterCriteria[] newArray(int size) {
            return new HotelFilterCriteria[size];
        }
    };
}
