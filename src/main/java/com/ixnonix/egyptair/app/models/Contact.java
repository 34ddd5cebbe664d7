/*
 * Holds an office's contact details, filled by Gson from capitalised JSON keys. With no
 * constructor or setters, fields absent from the JSON stay null.
 */
package com.ixnonix.egyptair.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Office contact read from JSON. The geo location is written as "lat;lng".
 */
public class Contact {

    @SerializedName("DomesticOffice")
    @Expose
    private String domesticOffice;
    @SerializedName("City")
    @Expose
    private String city;
    @SerializedName("Country")
    @Expose
    private String country;
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("Tel")
    @Expose
    private String tel;
    @SerializedName("OpeningHours")
    @Expose
    private String openingHours;
    @SerializedName("GeoLocation")
    @Expose
    private String geoLocation;

    public String getDomesticOffice() {
        return domesticOffice;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public String getGeoLocation() {
        // Returned as the raw text; nothing here splits or checks it, so a malformed value reaches
        // the caller unchanged.
        return geoLocation;
    }
}
