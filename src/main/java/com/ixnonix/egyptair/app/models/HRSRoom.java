/*
 * Describes one room category of a hotel offer: its id, a type such as single or double, two
 * counters, and the HRSRoomOfferDetails offers for it. It parcels itself for passing between
 * components. Rooms compare equal by type alone, ignoring case.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HRSRoom implements Parcelable {
    public static final String TYPE_SINGLE = "single";
    public static final String TYPE_DOUBLE = "double";
    private String roomId;
    private String roomType;
    /**
     * roomsNo starts at 1 and selectedRoomsCount at 0; neither is written to the Parcel, so a room
     * rebuilt from one gets these starting values back.
     */
    private int roomsNo = 1;
    private int selectedRoomsCount = 0;
    private List<HRSRoomOfferDetails> roomOfferDetails = new ArrayList<>();

    public HRSRoom() {

    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public List<HRSRoomOfferDetails> getRoomOfferDetails() {
        return roomOfferDetails;
    }

    public void setRoomOfferDetails(List<HRSRoomOfferDetails> roomOfferDetails) {
        this.roomOfferDetails = roomOfferDetails;
    }

    /**
     * Two rooms are equal when their types match ignoring case, so "Single" equals "single"; ids
     * and offers are ignored. A failed cast, a null argument or a null roomType on this object
     * throws inside the try and ends in false.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            HRSRoom room = (HRSRoom) obj;
            if (roomType.equalsIgnoreCase(room.getRoomType())) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Reads roomId, then roomType, then a presence byte. A 0x01 byte means the offer list follows
     * and is rebuilt through HRSRoomOfferDetails.CREATOR; a 0x00 byte leaves the list null.
     */
    protected HRSRoom(Parcel in) {
        roomId = in.readString();
        roomType = in.readString();
        if (in.readByte() == 0x01) {
            roomOfferDetails = new ArrayList();
            in.readList(roomOfferDetails, HRSRoomOfferDetails.class.getClassLoader());
        } else {
            roomOfferDetails = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(roomType);
        if (roomOfferDetails == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(roomOfferDetails);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HRSRoom> CREATOR = new Parcelable.Creator<HRSRoom>() {
        @Override
        public HRSRoom createFromParcel(Parcel in) {
            return new HRSRoom(in);
        }

        @Override
        public HRSRoom[] newArray(int size) {
            return new HRSRoom[size];
        }
    };

    public int getRoomsNo() {
        return roomsNo;
    }

    public void setRoomsNo(int roomsNo) {
        this.roomsNo = roomsNo;
    }

    public int getSelectedRoomsCount() {
        return selectedRoomsCount;
    }

    public void setSelectedRoomsCount(int selectedRoomsCount) {
        this.selectedRoomsCount = selectedRoomsCount;
    }
}
