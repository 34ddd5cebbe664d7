/*
 * Maps one lounge facility group from JSON through Gson. It reads the Products array into Product
 * objects, each with a name and an availability flag.
 */
package com.ixnonix.egyptair.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Facility group of a lounge read from JSON, holding the products it offers.
 */
public class LoungeFacility {

    @SerializedName("Products")
    @Expose
    private List<Product> products;

    /**
     * Never returns null.
     */
    public List<Product> getProducts() {
        // Gson leaves the field null when the JSON has no Products key; creating the list here
        // gives callers an empty list instead.
        if (products == null)
            products = new ArrayList<>();
        return products;
    }

    public static class Product {

        @SerializedName("Name")
        @Expose
        private String name;

        @SerializedName("Available")
        @Expose
        private boolean available;

        public String getName() {
            return name;
        }

        public boolean isAvailable() {
            return available;
        }
    }
}
