/*
 * Groups arrival-guide countries under a continent name, with lowercase constants for the
 * recognised continent names. The country list starts empty and may become null through
 * setCountries or unparcelling. getCountries replaces null with a fresh list, so callers always
 * receive a list. Parcelling writes a presence byte before the list, so a null list round-trips as
 * null rather than as empty.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ArrivalGuideContinent implements Parcelable
{
    /**
     * The names are stored in lower case, so comparing them with display text needs lowercasing or
     * a case-insensitive check.
     */
    public static final String EUROPE = "europe";
    public static final String ASIA = "asia";
    public static final String AFRICA = "africa";
    public static final String NORTH_AMERICA = "north america";
    public static final String SOUTH_AMERICA = "south america";
    public static final String CENTRAL_AMERICA = "central america";
    public static final String CARIBBEAN = "caribbean";
    public static final String OCEANIA = "oceania";

    private String name;
    private List<ArrivalGuideCountry> countries = new ArrayList<>();

    public ArrivalGuideContinent() { }

    protected ArrivalGuideContinent(Parcel in)
    {
        name = in.readString();

        // A byte of 1 means a list follows. readList needs ArrivalGuideCountry's class loader to
        // rebuild each element.
        if (in.readByte() == 1)
        {
            countries = new ArrayList<>();
            in.readList(countries, ArrivalGuideCountry.class.getClassLoader());
        }
        else
        {
            countries = null;
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<ArrivalGuideCountry> getCountries()
    {
        // The new list is stored in the field, so items added through the returned list persist on
        // this continent.
        if (countries == null)
            countries = new ArrayList<>();

        return countries;
    }

    public void setCountries(List<ArrivalGuideCountry> countries)
    {
        this.countries = countries;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);

        // The 0 or 1 marker keeps null and empty distinct in the Parcel; the constructor reads the
        // marker before deciding whether to read a list.
        if (countries == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            // writeList writes each country as a Parcelable value, using that country's own
            // writeToParcel.
            dest.writeList(countries);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ArrivalGuideContinent> CREATOR = new Creator<ArrivalGuideContinent>()
    {
        @Override
        public ArrivalGuideContinent createFromParcel(Parcel in)
        {
            return new ArrivalGuideContinent(in);
        }

        @Override
        public ArrivalGuideContinent[] newArray(int size)
        {
            return new ArrivalGuideContinent[size];
        }
    };
}
