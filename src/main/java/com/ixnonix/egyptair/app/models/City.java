/*
 * Holds a city's id and title, filled from the JSON keys "ID" and "Title" or by the constructor;
 * only the title can be read back.
 */
package com.ixnonix.egyptair.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Special offer city read from JSON.
 */
public class City {

    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("Title")
    @Expose
    private String title;

    public City(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
