/*
 * Holds a country's name and its destinations for the arrival guide, and sorts alphabetically by
 * name without regard to case. The destination list follows the same pattern as the continent's
 * country list. It starts empty, may become null through the setter or unparcelling, and is lazily
 * replaced by getDestinations. Parcelling writes the name, then a presence byte, then the list
 * when one is present.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ArrivalGuideCountry implements Comparable<ArrivalGuideCountry>, Parcelable
{
    private String name;
    private List<ArrivalGuideDestination> destinations = new ArrayList<>();

    public ArrivalGuideCountry() { }

    protected ArrivalGuideCountry(Parcel in)
    {
        name = in.readString();

        // A byte of 1 means a list follows and is rebuilt with ArrivalGuideDestination's class
        // loader. A byte of 0 leaves the field null until getDestinations replaces it.
        if (in.readByte() == 1)
        {
            destinations = new ArrayList<>();
            in.readList(destinations, ArrivalGuideDestination.class.getClassLoader());
        }
        else
        {
            destinations = null;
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

    public List<ArrivalGuideDestination> getDestinations()
    {
        // Stores the new empty list, so later adds through the returned reference are kept.
        if (destinations == null)
            destinations = new ArrayList<>();

        return destinations;
    }

    public void setDestinations(List<ArrivalGuideDestination> destinations)
    {
        this.destinations = destinations;
    }

    /**
     * Both names must be non-null. "egypt" and "Egypt" compare equal, while "Egypt" sorts before
     * "France" because 'e' precedes 'f' after lowercasing.
     */
    @Override
    public int compareTo(ArrivalGuideCountry countryB)
    {
        String countryAName = this.name.toLowerCase();
        String countryBName = countryB.name.toLowerCase();

        return countryAName.compareTo(countryBName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);

        // Writing 0 for a null list lets the constructor restore null instead of reading a list
        // that is not there.
        if (destinations == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeList(destinations);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ArrivalGuideCountry> CREATOR = new Creator<ArrivalGuideCountry>()
    {
        @Override
        public ArrivalGuideCountry createFromParcel(Parcel in)
        {
            return new ArrivalGuideCountry(in);
        }

        @Override
        public ArrivalGuideCountry[] newArray(int size)
        {
            return new ArrivalGuideCountry[size];
        }
    };
}
