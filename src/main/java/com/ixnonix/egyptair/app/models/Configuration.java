/*
 * Pairs the "Key" string with the "Value" boolean; with no Value in the JSON, the boolean keeps
 * its default, false.
 */
package com.ixnonix.egyptair.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One system configuration flag read from JSON.
 */
public class Configuration {

    @SerializedName("Key")
    @Expose
    private String key;
    @SerializedName("Value")
    @Expose
    private boolean value;

    public String getKey() {
        return key;
    }

    public boolean getValue() {
        return value;
    }
}
