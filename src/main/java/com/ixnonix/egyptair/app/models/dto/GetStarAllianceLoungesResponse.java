/*
 * Read-only Gson target for a lounge lookup reply: an airport code and the list of Lounge entries
 * under LoungeDetails. There are no setters, so values come only from deserialization, and
 * getLounges returns the stored list as is, which may be null.
 */
package com.ixnonix.egyptair.app.models.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnonix.egyptair.app.models.Lounge;

import java.util.List;

public class GetStarAllianceLoungesResponse {

    @Expose
    @SerializedName("AirportCode")
    private String airportCode;

    @Expose
    @SerializedName("LoungeDetails")
    private List<Lounge> lounges;

    public String getAirportCode() {
        return airportCode;
    }

    public List<Lounge> getLounges() {
        return lounges;
    }
}
