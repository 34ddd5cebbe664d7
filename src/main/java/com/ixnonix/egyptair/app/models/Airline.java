/*
 * Holds one airline's code, name and logo as Gson parses them from the AirlineCode, AirlineName
 * and AirlineLogo keys. It also carries them between Android components as a Parcelable, writing
 * and reading the three strings in one fixed order.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Airline implements Parcelable
{
    @SerializedName("AirlineCode")
    @Expose
    private String airlineCode;

    @SerializedName("AirlineName")
    @Expose
    private String airlineName;

    @SerializedName("AirlineLogo")
    @Expose
    private String airlineLogo;

    public String getAirlineCode()
    {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode)
    {
        this.airlineCode = airlineCode;
    }

    public String getAirlineName()
    {
        return airlineName;
    }

    public void setAirlineName(String airlineName)
    {
        this.airlineName = airlineName;
    }

    /**
     * There is no setter for the logo, so its value comes from Gson parsing or from the Parcel
     * constructor.
     */
    public String getAirlineLogo()
    {
        return airlineLogo;
    }

    /**
     * The read order must match writeToParcel exactly, because Parcel strings carry no field
     * names. Swapping two lines silently swaps the fields instead of failing.
     */
    protected Airline(Parcel in)
    {
        airlineCode = in.readString();
        airlineName = in.readString();
        airlineLogo = in.readString();
    }

    /**
     * Writes code, name, then logo; null strings are written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(airlineCode);
        dest.writeString(airlineName);
        dest.writeString(airlineLogo);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<Airline> CREATOR = new Creator<Airline>()
    {
        @Override
        public Airline createFromParcel(Parcel in)
        {
            return new Airline(in);
        }

        @Override
        public Airline[] newArray(int size)
        {
            return new Airline[size];
        }
    };
}
