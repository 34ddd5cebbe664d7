/*
 * Holds one hotel from an availability answer as filled by HotelBookingParser.readHotelOffer. That
 * reader sets the text fields one by one and appends each room offer to the list returned by
 * getRoomOffers. Unlike the detail types, this class is not Parcelable.
 */
package com.ixnonix.egyptair.app.models;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * One hotel of a hotel availability result with its cheapest room offers. The category is the
 * star count as text.
 */
public class HRSHotelOffer {
    private String hotelKey;
    private String hotelName;
    private String district;
    private String city;
    private String category;
    private String thumbnailURL;
    /**
     * Null when the answer lacked latitude or longitude, since readGeoPosition then returns null;
     * callers must check before reading coordinates.
     */
    private Location geoPosition;
    /**
     * Created with the object and has no setter, so the list returned by getRoomOffers is the one
     * the parser appends to.
     */
    private List<HRSRoomOffer> roomOffers = new ArrayList<>();

    public HRSHotelOffer() {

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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public Location getGeoPosition() {
        return geoPosition;
    }

    public void setGeoPosition(Location geoPosition) {
        this.geoPosition = geoPosition;
    }

    public List<HRSRoomOffer> getRoomOffers() {
        return roomOffers;
    }
}
