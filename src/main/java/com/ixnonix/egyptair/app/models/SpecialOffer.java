/*
 * Describes a special fare offer parsed by Gson from JSON keys such as "ArrivalAirport" and
 * "Price", with every value held as a String. It implements Parcelable so that an offer can travel
 * inside Intents or Bundles. writeToParcel writes the eighteen strings in a fixed order, and the
 * Parcel constructor reads them back in exactly that order. The two lists therefore have to stay
 * in step.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * All fields are Strings, including price and the stay and refund values, so no parsing or number
 * formatting happens in this class.
 */
public class SpecialOffer implements Parcelable {

    @SerializedName("ArrivalAirport")
    @Expose
    private String arrivalAirport;
    @SerializedName("Change_Reservation_After")
    @Expose
    private String changeReservationAfter;
    @SerializedName("Change_Reservation_Before")
    @Expose
    private String changeReservationBefore;
    @SerializedName("Conditions")
    @Expose
    private String conditions;
    @SerializedName("DepartureAirport")
    @Expose
    private String departureAirport;
    @SerializedName("Fare_Basis")
    @Expose
    private String fareBasis;
    @SerializedName("FromCity")
    @Expose
    private String fromCity;
    /**
     * The JSON key is "ID", and the accessors getiD and setiD follow the field's spelling rather
     * than standard bean naming.
     */
    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("Max_Stay")
    @Expose
    private String maxStay;
    @SerializedName("Min_Stay")
    @Expose
    private String minStay;
    @SerializedName("No_Show")
    @Expose
    private String noShow;
    @SerializedName("Picture")
    @Expose
    private String picture;
    /**
     * Kept as text exactly as the server sends it. Any numeric use needs parsing by the caller.
     */
    @SerializedName("Price")
    @Expose
    private String price;
    @SerializedName("Refund_After")
    @Expose
    private String refundAfter;
    @SerializedName("Refund_Before")
    @Expose
    private String refundBefore;
    /**
     * The field and accessor names follow the JSON key "Thumbinal". The field can be renamed
     * safely only if the SerializedName value keeps matching that key.
     */
    @SerializedName("Thumbinal")
    @Expose
    private String thumbinal;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("ToCity")
    @Expose
    private String toCity;

    /**
     * @return The arrivalAirport
     */
    public String getArrivalAirport() {
        return arrivalAirport;
    }

    /**
     * @param arrivalAirport The ArrivalAirport
     */
    public void setArrivalAirport(String arrivalAirport) {
        this.arrivalAirport = arrivalAirport;
    }

    /**
     * @return The changeReservationAfter
     */
    public String getChangeReservationAfter() {
        return changeReservationAfter;
    }

    /**
     * @param changeReservationAfter The Change_Reservation_After
     */
    public void setChangeReservationAfter(String changeReservationAfter) {
        this.changeReservationAfter = changeReservationAfter;
    }

    /**
     * @return The changeReservationBefore
     */
    public String getChangeReservationBefore() {
        return changeReservationBefore;
    }

    /**
     * @param changeReservationBefore The Change_Reservation_Before
     */
    public void setChangeReservationBefore(String changeReservationBefore) {
        this.changeReservationBefore = changeReservationBefore;
    }

    /**
     * @return The conditions
     */
    public String getConditions() {
        return conditions;
    }

    /**
     * @param conditions The Conditions
     */
    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    /**
     * @return The departureAirport
     */
    public String getDepartureAirport() {
        return departureAirport;
    }

    /**
     * @param departureAirport The DepartureAirport
     */
    public void setDepartureAirport(String departureAirport) {
        this.departureAirport = departureAirport;
    }

    /**
     * @return The fareBasis
     */
    public String getFareBasis() {
        return fareBasis;
    }

    /**
     * @param fareBasis The Fare_Basis
     */
    public void setFareBasis(String fareBasis) {
        this.fareBasis = fareBasis;
    }

    /**
     * @return The fromCity
     */
    public String getFromCity() {
        return fromCity;
    }

    /**
     * @param fromCity The FromCity
     */
    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    /**
     * @return The iD
     */
    public String getiD() {
        return iD;
    }

    /**
     * @param iD The ID
     */
    public void setiD(String iD) {
        this.iD = iD;
    }

    /**
     * @return The maxStay
     */
    public String getMaxStay() {
        return maxStay;
    }

    /**
     * @param maxStay The Max_Stay
     */
    public void setMaxStay(String maxStay) {
        this.maxStay = maxStay;
    }

    /**
     * @return The minStay
     */
    public String getMinStay() {
        return minStay;
    }

    /**
     * @param minStay The Min_Stay
     */
    public void setMinStay(String minStay) {
        this.minStay = minStay;
    }

    /**
     * @return The noShow
     */
    public String getNoShow() {
        return noShow;
    }

    /**
     * @param noShow The No_Show
     */
    public void setNoShow(String noShow) {
        this.noShow = noShow;
    }

    /**
     * @return The picture
     */
    public String getPicture() {
        return picture;
    }

    /**
     * @param picture The Picture
     */
    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * @return The price
     */
    public String getPrice() {
        return price;
    }

    /**
     * @param price The Price
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * @return The refundAfter
     */
    public String getRefundAfter() {
        return refundAfter;
    }

    /**
     * @param refundAfter The Refund_After
     */
    public void setRefundAfter(String refundAfter) {
        this.refundAfter = refundAfter;
    }

    /**
     * @return The refundBefore
     */
    public String getRefundBefore() {
        return refundBefore;
    }

    /**
     * @param refundBefore The Refund_Before
     */
    public void setRefundBefore(String refundBefore) {
        this.refundBefore = refundBefore;
    }

    /**
     * @return The thumbinal
     */
    public String getThumbinal() {
        return thumbinal;
    }

    /**
     * @param thumbinal The Thumbinal
     */
    public void setThumbinal(String thumbinal) {
        this.thumbinal = thumbinal;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The Title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The toCity
     */
    public String getToCity() {
        return toCity;
    }

    /**
     * @param toCity The ToCity
     */
    public void setToCity(String toCity) {
        this.toCity = toCity;
    }


    /**
     * Reads the eighteen strings in the same order writeToParcel writes them. Parcel has no field
     * names, so position alone decides which value lands in which field. A null written by
     * writeString comes back as null.
     */
    protected SpecialOffer(Parcel in) {
        arrivalAirport = in.readString();
        changeReservationAfter = in.readString();
        changeReservationBefore = in.readString();
        conditions = in.readString();
        departureAirport = in.readString();
        fareBasis = in.readString();
        fromCity = in.readString();
        iD = in.readString();
        maxStay = in.readString();
        minStay = in.readString();
        noShow = in.readString();
        picture = in.readString();
        price = in.readString();
        refundAfter = in.readString();
        refundBefore = in.readString();
        thumbinal = in.readString();
        title = in.readString();
        toCity = in.readString();
    }

    /**
     * Android finds this static field by its name, CREATOR, to rebuild offers from a Parcel, so it
     * must stay public static and keep that name.
     */
    public static final Creator<SpecialOffer> CREATOR = new Creator<SpecialOffer>() {
        @Override
        public SpecialOffer createFromParcel(Parcel in) {
            return new SpecialOffer(in);
        }

        @Override
        public SpecialOffer[] newArray(int size) {
            return new SpecialOffer[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel contains no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(arrivalAirport);
        dest.writeString(changeReservationAfter);
        dest.writeString(changeReservationBefore);
        dest.writeString(conditions);
        dest.writeString(departureAirport);
        dest.writeString(fareBasis);
        dest.writeString(fromCity);
        dest.writeString(iD);
        dest.writeString(maxStay);
        dest.writeString(minStay);
        dest.writeString(noShow);
        dest.writeString(picture);
        dest.writeString(price);
        dest.writeString(refundAfter);
        dest.writeString(refundBefore);
        dest.writeString(thumbinal);
        dest.writeString(title);
        dest.writeString(toCity);
    }
}
