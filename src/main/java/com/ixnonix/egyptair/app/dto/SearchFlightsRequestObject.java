/*
 * Holds the parameters of a flight search request as strings, together with constants for trip
 * type, cabin class and further codes. Passenger counts, airports, country, language and the codes
 * are stored exactly as given. The two date setters take Date objects and store them formatted as
 * MM/dd/yyyy through DateTimeHelper, so the matching getters return strings. No setter checks its
 * value, nor whether the fields agree with each other.
 */
package com.ixnonix.egyptair.app.dto;

import com.ixnonix.egyptair.app.helpers.DateTimeHelper;

import java.util.Date;

public class SearchFlightsRequestObject {


    /**
     * Values meant for tripType.
     */
    public static final String TRIP_ONE_WAY = "O";
    public static final String TRIP_ROUND = "R";
    /**
     * Values meant for classType.
     */
    public static final String CLASS_ECONOMY = "E";
    public static final String CLASS_BUSINESS = "B";
    /**
     * Codes offered to callers; nothing in this class reads them.
     */
    public static final String BEST_FARE = "LONFARE";
    public static final String SEARCH_PAGE_PRICE = "FP";
    public static final String SEARCH_PAGE_SCHEDULED = "SD";
    /**
     * Passenger counts are kept as strings, for example "1", so callers convert numbers
     * themselves.
     */
    private String adultNo;
    private String childNo;
    private String youthNo;
    private String infantNo;
    private String countryName;
    private String airportCodeFrom;
    private String airportCodeTo;
    /**
     * Both dates already hold the server format; month comes before day, so the fifth of March
     * starts with 03/05 followed by the four-digit year.
     */
    private String departureDate;
    private String arrivalDate;
    private String lang;
    private String tripType;
    private String classType;

    public String getAdultNo() {
        return adultNo;
    }

    public void setAdultNo(String adultNo) {
        this.adultNo = adultNo;
    }

    public String getChildNo() {
        return childNo;
    }

    public void setChildNo(String childNo) {
        this.childNo = childNo;
    }

    public String getInfantNo() {
        return infantNo;
    }

    public void setInfantNo(String infantNo) {
        this.infantNo = infantNo;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getAirportCodeFrom() {
        return airportCodeFrom;
    }

    public void setAirportCodeFrom(String airportCodeFrom) {
        this.airportCodeFrom = airportCodeFrom;
    }

    public String getAirportCodeTo() {
        return airportCodeTo;
    }

    public void setAirportCodeTo(String airportCodeTo) {
        this.airportCodeTo = airportCodeTo;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(Date departureDate) {
        // Formatting happens once at set time, so getDepartureDate returns the formatted string
        // rather than a Date.
        this.departureDate = DateTimeHelper.convertDateToStringForServer(departureDate, "MM/dd/yyyy");
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(Date arrivalDate) {
        // Uses the same MM/dd/yyyy pattern as the departure date, so the two strings share one
        // layout.
        this.arrivalDate = DateTimeHelper.convertDateToStringForServer(arrivalDate, "MM/dd/yyyy");
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getYouthNo() {
        return youthNo;
    }

    public void setYouthNo(String youthNo) {
        this.youthNo = youthNo;
    }
}
