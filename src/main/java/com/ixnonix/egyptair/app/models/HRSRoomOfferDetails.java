/*
 * Describes one bookable offer for a room: its key, its description, and the average room,
 * breakfast and total prices, each with a currency string. It also holds availability and
 * selection counters and a list of offer keys. Every field is parcelled in a fixed order shared by
 * writeToParcel and the Parcel constructor. Offers compare equal by description and prices, and
 * getOffersKeys fills its list lazily from offerKey, so callers get a list even when none was set.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HRSRoomOfferDetails implements Parcelable {
    private String offerKey;
    private String roomDescription;

    /**
     * Prices are kept as text, so equals compares them as strings: "100.0" and "100" are not
     * equal.
     */
    private String averageRoomPrice;
    private String averageRoomPriceCurrency;
    private String breakfastType;

    private String averageBreakfastPrice;
    private String averageBreakfastPriceCurrency;

    private String totalPrice;
    private String totalPriceCurrency;

    /**
     * availableRooms starts at 1 and currentSelectedRoomOffers at 0; unlike in HRSRoom, both
     * counters are written to and read from the Parcel.
     */
    private int availableRooms = 1 ;
    private int currentSelectedRoomOffers = 0;
    /**
     * Starts null; getOffersKeys replaces null with a one-element list holding offerKey.
     */
    private List<String> offersKeys;

    public HRSRoomOfferDetails(){

    }

    public String getOfferKey() {
        return offerKey;
    }

    public void setOfferKey(String offerKey) {
        this.offerKey = offerKey;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public String getAverageRoomPrice() {
        return averageRoomPrice;
    }

    public void setAverageRoomPrice(String averageRoomPrice) {
        this.averageRoomPrice = averageRoomPrice;
    }

    public String getAverageRoomPriceCurrency() {
        return averageRoomPriceCurrency;
    }

    public void setAverageRoomPriceCurrency(String averageRoomPriceCurrency) {
        this.averageRoomPriceCurrency = averageRoomPriceCurrency;
    }

    public String getBreakfastType() {
        return breakfastType;
    }

    public void setBreakfastType(String breakfastType) {
        this.breakfastType = breakfastType;
    }

    public String getAverageBreakfastPrice() {
        return averageBreakfastPrice;
    }

    public void setAverageBreakfastPrice(String averageBreakfastPrice) {
        this.averageBreakfastPrice = averageBreakfastPrice;
    }

    public String getAverageBreakfastPriceCurrency() {
        return averageBreakfastPriceCurrency;
    }

    public void setAverageBreakfastPriceCurrency(String averageBreakfastPriceCurrency) {
        this.averageBreakfastPriceCurrency = averageBreakfastPriceCurrency;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalPriceCurrency() {
        return totalPriceCurrency;
    }

    public void setTotalPriceCurrency(String totalPriceCurrency) {
        this.totalPriceCurrency = totalPriceCurrency;
    }

    /**
     * Two offers are equal when the description, total price and average room price all match
     * ignoring case; offerKey, the currencies and the breakfast fields are ignored. If any of
     * those three is null on this object, the call throws inside the try and returns false, so two
     * offers with a null description are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            HRSRoomOfferDetails room = (HRSRoomOfferDetails) obj;
            if (roomDescription.equalsIgnoreCase(room.getRoomDescription())
                    && totalPrice.equalsIgnoreCase(room.getTotalPrice())
                    && averageRoomPrice.equalsIgnoreCase(room.getAverageRoomPrice())) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Reads nine strings, then two ints, then a presence byte and the key list, matching
     * writeToParcel step for step; a 0x00 byte leaves offersKeys null.
     */
    protected HRSRoomOfferDetails(Parcel in) {
        offerKey = in.readString();
        roomDescription = in.readString();
        averageRoomPrice = in.readString();
        averageRoomPriceCurrency = in.readString();
        breakfastType = in.readString();
        averageBreakfastPrice = in.readString();
        averageBreakfastPriceCurrency = in.readString();
        totalPrice = in.readString();
        totalPriceCurrency = in.readString();
        availableRooms = in.readInt();
        currentSelectedRoomOffers = in.readInt();
        if (in.readByte() == 0x01) {
            offersKeys = new ArrayList();
            in.readList(offersKeys, String.class.getClassLoader());
        } else {
            offersKeys = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(offerKey);
        dest.writeString(roomDescription);
        dest.writeString(averageRoomPrice);
        dest.writeString(averageRoomPriceCurrency);
        dest.writeString(breakfastType);
        dest.writeString(averageBreakfastPrice);
        dest.writeString(averageBreakfastPriceCurrency);
        dest.writeString(totalPrice);
        dest.writeString(totalPriceCurrency);
        // The counters go after the strings and before the list flag; moving them requires the
        // same move in the Parcel constructor.
        dest.writeInt(availableRooms);
        dest.writeInt(currentSelectedRoomOffers);
        if (offersKeys == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(offersKeys);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HRSRoomOfferDetails> CREATOR = new Parcelable.Creator<HRSRoomOfferDetails>() {
        @Override
        public HRSRoomOfferDetails createFromParcel(Parcel in) {
            return new HRSRoomOfferDetails(in);
        }

        @Override
        public HRSRoomOfferDetails[] newArray(int size) {
            return new HRSRoomOfferDetails[size];
        }
    };

    public int getAvailableRooms() {
        return availableRooms;
    }

    public void setAvailableRooms(int availableRooms) {
        this.availableRooms = availableRooms;
    }

    public int getCurrentSelectedRoomOffers() {
        return currentSelectedRoomOffers;
    }

    public void setCurrentSelectedRoomOffers(int currentSelectedRoomOffers) {
        this.currentSelectedRoomOffers = currentSelectedRoomOffers;
    }

    /**
     * When the list is null, creates one holding offerKey, so the result is never null; for
     * example, offerKey "K1" with no list set yields ["K1"]. The new list is stored, so later
     * changes to offerKey do not update it.
     */
    public List<String> getOffersKeys() {
        if( offersKeys == null ){
            offersKeys = new ArrayList<>();
            offersKeys.add( offerKey );
        }
        return offersKeys;
    }

    public void setOffersKeys(List<String> offersKeys) {
        this.offersKeys = offersKeys;
    }
}
