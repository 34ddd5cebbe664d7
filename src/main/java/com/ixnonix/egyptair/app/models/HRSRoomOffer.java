/*
 * Plain holder for a room summary: an id, a type and two prices kept as strings, each with its own
 * currency string. It is not Parcelable and has no behaviour beyond its getters and setters.
 */
package com.ixnonix.egyptair.app.models;

public class HRSRoomOffer{
    private String roomId;
    private String roomType;
    /**
     * Prices are stored as the text they arrive in. Nothing here parses or checks them, so callers
     * must convert them before doing any arithmetic.
     */
    private String minAveragePrice;
    private String minAveragePriceCurrency;
    private String averageBreakfastPrice;
    private String averageBreakfastPriceCurrency;

    /**
     * These hold the same two type values as the constants in HRSRoom.
     */
    public static final String TYPE_SINGLE = "single";
    public static final String TYPE_DOUBLE = "double";

    public HRSRoomOffer(){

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

    public String getMinAveragePrice() {
        return minAveragePrice;
    }

    public void setMinAveragePrice(String minAveragePrice) {
        this.minAveragePrice = minAveragePrice;
    }

    public String getMinAveragePriceCurrency() {
        return minAveragePriceCurrency;
    }

    public void setMinAveragePriceCurrency(String minAveragePriceCurrency) {
        this.minAveragePriceCurrency = minAveragePriceCurrency;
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
}
