/*
 * Gson-mapped record for one lounge, built from the annotated JSON keys. Logo URLs are not read
 * from JSON: they are added afterwards one at a time through addLogoUrl. getFacilitiesNames
 * flattens the parsed facilities and their products into one list of the names of available
 * products.
 */
package com.ixnonix.egyptair.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Lounge {

    @SerializedName("MemberAirlineCode")
    @Expose
    private String memberAirlineCode;
    @SerializedName("LoungeName")
    @Expose
    private String loungeName;
    @SerializedName("LoungeType")
    @Expose
    private String loungeType;
    @SerializedName("Terminal")
    @Expose
    private String terminal;
    @SerializedName("Floor")
    @Expose
    private String floor;
    @SerializedName("Gate")
    @Expose
    private String gate;
    @SerializedName("OpeningTimes")
    @Expose
    private String openingTimes;
    @SerializedName("WalkingDirection")
    @Expose
    private String walkingDirection;
    @SerializedName("Destination")
    @Expose
    private String destination;
    @SerializedName("LoungePageLink")
    @Expose
    private String loungePageLink;

    /**
     * Carries no Gson annotations, unlike the fields around it. It starts null and is built up
     * only through addLogoUrl.
     */
    private List<String> logoUrlList;


    @SerializedName("ContractFlag")
    @Expose
    private String contractFlag;

    @SerializedName("LoungeFacilities")
    @Expose
    private List<LoungeFacility> loungeFacilities = null;

    public String getMemberAirlineCode() {
        return memberAirlineCode;
    }

    public String getLoungeName() {
        return loungeName;
    }

    public String getLoungeType() {
        return loungeType;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getFloor() {
        return floor;
    }

    public String getGate() {
        return gate;
    }

    public String getOpeningTimes() {
        return openingTimes;
    }

    public String getWalkingDirection() {
        return walkingDirection;
    }

    public String getDestination() {
        return destination;
    }

    public String getLoungePageLink() {
        return loungePageLink;
    }

    public String getContractFlag() {
        return contractFlag;
    }

    public List<LoungeFacility> getLoungeFacilities() {
        return loungeFacilities;
    }

    public List<String> getLogoUrlList() {
        return logoUrlList;
    }

    /**
     * Creates the list on the first call, so getLogoUrlList returns null until at least one URL
     * has been added. Duplicate URLs are kept.
     */
    public void addLogoUrl(String url) {
        if (logoUrlList == null) {
            logoUrlList = new ArrayList<>();
        }
        this.logoUrlList.add(url);
    }

    /**
     * Walks every product of every facility and keeps each available product's name once, in order
     * of first appearance. For example, facility A with Wifi (available) and Bar (unavailable),
     * and facility B with Wifi (available) and Showers (available), give [Wifi, Showers].
     * loungeFacilities must be non-null, because the loop dereferences it directly.
     */
    public ArrayList<String> getFacilitiesNames() {
        ArrayList<String> names = new ArrayList<>();

        for (int i = 0; i < loungeFacilities.size(); i++) {
            for (int j = 0; j < loungeFacilities.get(i).getProducts().size(); j++) {
                if (loungeFacilities.get(i).getProducts().get(j).isAvailable()) {
                    // The duplicate check compares names with equals and scans the growing list
                    // each time.
                    if (!names.contains(loungeFacilities.get(i).getProducts().get(j).getName()))
                        names.add(loungeFacilities.get(i).getProducts().get(j).getName());
                }
            }
        }
        return names;
    }
}
