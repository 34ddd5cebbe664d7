/*
 * Bundles the stay dates and the hotel details from the detail answer so they can be passed
 * between screens through Parcel. parseHotelDetailsResponse fills from and to through the setters.
 * It replaces hotelOfferDetails only when the answer holds a hotelOfferDetail element.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Hotel detail availability answer: the hotel with its rooms and the stay dates. The dates are
 * strings in "yyyy-MM-dd+hh:mm" form and go back unchanged in the reservation request.
 */
public class HRSHotelDetailAvailResponse implements Parcelable {

    private String from;
    private String to;
    /**
     * Starts as an empty instance, so the field is non-null even when the answer has no
     * hotelOfferDetail.
     */
    private HRSHotelOfferDetails hotelOfferDetails = new HRSHotelOfferDetails();

    public HRSHotelDetailAvailResponse() {
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public HRSHotelOfferDetails getHotelOfferDetails() {
        return hotelOfferDetails;
    }

    public void setHotelOfferDetails(HRSHotelOfferDetails hotelOfferDetails) {
        this.hotelOfferDetails = hotelOfferDetails;
    }

    protected HRSHotelDetailAvailResponse(Parcel in) {
        from = in.readString();
        to = in.readString();
        // Needs the class loader of HRSHotelOfferDetails because writeParcelable stores the class
        // name and the object is rebuilt from it. The order from, to, details must match
        // writeToParcel.
        hotelOfferDetails = in.readParcelable(HRSHotelOfferDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(to);
        dest.writeParcelable(hotelOfferDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HRSHotelDetailAvailResponse> CREATOR = new Creator<HRSHotelDetailAvailResponse>() {
        @Override
        public HRSHotelDetailAvailResponse createFromParcel(Parcel in) {
            return new HRSHotelDetailAvailResponse(in);
        }

        @Override
        public HRSHotelDetailAvailResponse[] newArray(int size) {
            return new HRSHotelDetailAvailResponse[size];
        }
    };
}
