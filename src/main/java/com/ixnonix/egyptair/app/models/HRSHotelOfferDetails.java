/*
 * Holds the details of one hotel offer (address, contact, media link, map position, amenity flags,
 * accepted card types and a list of HRSRoom entries) and moves it between Android components as a
 * Parcel. Callers fill it through the setters or rebuild it via CREATOR, which calls the Parcel
 * constructor. That constructor reads fields in exactly the order writeToParcel writes them, so
 * the two must change together. Each nested HRSRoom is flattened by its own writeToParcel, and
 * isNull reports whether the main fields are still unset.
 */
package com.ixnonix.egyptair.app.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HRSHotelOfferDetails implements Parcelable {
    private String hotelKey;
    private String hotelName;
    private String street;
    private String district;
    private String city;
    private String phone;
    /**
     * Starts as an empty string rather than null, so it reads as empty before any setter runs;
     * isNull does not look at it.
     */
    private String freeServices = "";
    private String mediaURL;
    private Location geoPosition;
    private boolean parking;
    private boolean restaurant;
    private boolean internetAccessInRoom;
    private boolean noSmokingRoom;
    private boolean  creditCardSecurityCodeRequired;
    /**
     * Both lists start empty, so a fresh object can answer rooms.size() in isNull without a null
     * check; a Parcel read can later set either list to null.
     */
    private List<String> acceptedCreditCardTypes = new ArrayList<>();

    private List<HRSRoom> rooms = new ArrayList<>();

    public HRSHotelOfferDetails(){

    }

    public String getHotelKey() {
        return hotelKey;
    }

    public void setHotelKey(String hotelKey) {
        this.hotelKey = hotelKey;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFreeServices() {
        return freeServices;
    }

    public void setFreeServices(String freeServices) {
        this.freeServices = freeServices;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public Location getGeoPosition() {
        return geoPosition;
    }

    public void setGeoPosition(Location geoPosition) {
        this.geoPosition = geoPosition;
    }

    public boolean isParking() {
        return parking;
    }

    public void setParking(boolean parking) {
        this.parking = parking;
    }

    public boolean isRestaurant() {
        return restaurant;
    }

    public void setRestaurant(boolean restaurant) {
        this.restaurant = restaurant;
    }

    public boolean isInternetAccessInRoom() {
        return internetAccessInRoom;
    }

    public void setInternetAccessInRoom(boolean internetAccessInRoom) {
        this.internetAccessInRoom = internetAccessInRoom;
    }

    public boolean isNoSmokingRoom() {
        return noSmokingRoom;
    }

    public void setNoSmokingRoom(boolean noSmokingRoom) {
        this.noSmokingRoom = noSmokingRoom;
    }

    public List<HRSRoom> getRooms() {
        return rooms;
    }

    public void setRooms(List<HRSRoom> rooms) {
        this.rooms = rooms;
    }

    /**
     * True only when all eight text and position fields are null and the room list is empty.
     * freeServices, the five boolean flags and the card-type list are not checked, so an object
     * whose only data is parking set to true still counts as null.
     */
    public boolean isNull() {
        return  (this.city == null &&
                this.district == null &&
                this.geoPosition == null &&
                this.hotelKey == null &&
                this.hotelName == null &&
                this.mediaURL == null &&
                this.street == null &&
                this.phone == null
                && this.rooms.size() == 0
                );

    }

    public boolean isCreditCardSecurityCodeRequired() {
        return creditCardSecurityCodeRequired;
    }

    public void setCreditCardSecurityCodeRequired(boolean creditCardSecurityCodeRequired) {
        this.creditCardSecurityCodeRequired = creditCardSecurityCodeRequired;
    }

    public List<String> getAcceptedCreditCardTypes() {
        return acceptedCreditCardTypes;
    }

    public void setAcceptedCreditCardTypes(List<String> acceptedCreditCardTypes) {
        this.acceptedCreditCardTypes = acceptedCreditCardTypes;
    }

    /**
     * Rebuilds the object in the sequence writeToParcel used: eight strings, the Location, five
     * flag bytes, then the two lists, each preceded by a presence byte. Reading one item out of
     * order shifts every later value.
     */
    protected HRSHotelOfferDetails(Parcel in) {
        hotelKey = in.readString();
        hotelName = in.readString();
        street = in.readString();
        district = in.readString();
        city = in.readString();
        phone = in.readString();
        freeServices = in.readString();
        mediaURL = in.readString();
        geoPosition = (Location) in.readValue(Location.class.getClassLoader());
        // Each boolean travels as one byte, and any nonzero byte reads as true; writeToParcel only
        // ever writes 1 or 0.
        parking = in.readByte() != 0;
        restaurant = in.readByte() != 0;
        internetAccessInRoom = in.readByte() != 0;
        noSmokingRoom = in.readByte() != 0;
        creditCardSecurityCodeRequired = in.readByte() != 0;
        // A leading 0x01 means a list follows, and 0x00 means the writer had null, so the field is
        // set to null here instead of the empty default. For example, an empty card list is
        // written as 0x01 followed by an empty list and comes back as an empty ArrayList.
        if (in.readByte() == 0x01) {
            acceptedCreditCardTypes = new ArrayList();
            in.readList(acceptedCreditCardTypes, String.class.getClassLoader());
        } else {
            acceptedCreditCardTypes = null;
        }
        if (in.readByte() == 0x01) {
            rooms = new ArrayList();
            // Rooms are read with the HRSRoom class loader so that each entry is rebuilt through
            // HRSRoom.CREATOR.
            in.readList(rooms, HRSRoom.class.getClassLoader());
        } else {
            rooms = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor expects; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelKey);
        dest.writeString(hotelName);
        dest.writeString(street);
        dest.writeString(district);
        dest.writeString(city);
        dest.writeString(phone);
        dest.writeString(freeServices);
        dest.writeString(mediaURL);
        dest.writeValue(geoPosition);
        dest.writeByte((byte) (parking ? 0x01 : 0x00));
        dest.writeByte((byte) (restaurant ? 0x01 : 0x00));
        dest.writeByte((byte) (internetAccessInRoom ? 0x01 : 0x00));
        dest.writeByte((byte) (noSmokingRoom ? 0x01 : 0x00));
        dest.writeByte((byte) (creditCardSecurityCodeRequired ? 0x01 : 0x00));
        if (acceptedCreditCardTypes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(acceptedCreditCardTypes);
        }
        // A null list is written as the single byte 0x00 with no list data after it, and the
        // reader turns this back into null.
        if (rooms == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(rooms);
        }
    }

    /**
     * Android looks up this static field by name to turn a Parcel back into an object or to size
     * arrays of them.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HRSHotelOfferDetails> CREATOR = new Parcelable.Creator<HRSHotelOfferDetails>() {
        @Override
        public HRSHotelOfferDetails createFromParcel(Parcel in) {
            return new HRSHotelOfferDetails(in);
        }

        @Override
        public HRSHotelOfferDetails[] newArray(int size) {
            return new HRSHotelOfferDetails[size];
        }
    };
}
