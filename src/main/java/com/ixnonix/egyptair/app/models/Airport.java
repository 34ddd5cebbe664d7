/*
 * Describes an airport that Gson parses from server JSON, together with a distance and a nearest
 * flag that are set on the client. Instances sort by distance through compareTo, or alphabetically
 * by city or airport name through the two static comparators. saveAirports stores a whole list as
 * JSON through AppPreferences. Parcelling writes every field, including the tip and the nearest
 * flag, in one fixed order that the Parcel constructor mirrors.
 */
package com.ixnonix.egyptair.app.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnonix.egyptair.app.helpers.AppPreferences;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class Airport implements Parcelable, Comparable<Airport>
{
    /**
     * These codes are lower case, so a plain equals against a code in any other case will not
     * match.
     */
    public static final String CODE_LONDON = "lhr";
    public static final String CODE_CAIRO = "cai";

    @SerializedName("AirportName")
    @Expose
    private String airportName;

    @SerializedName("CityName")
    @Expose
    private String cityName;

    @SerializedName("Code")
    @Expose
    private String code;

    @SerializedName("CountryName")
    @Expose
    private String countryName;

    /**
     * Coordinates stay as the strings received, so callers must parse them before doing any
     * distance arithmetic.
     */
    @SerializedName("Latitude")
    @Expose
    private String latitude;

    @SerializedName("Longitude")
    @Expose
    private String longitude;

    /**
     * Defaults to Double.MAX_VALUE, so under compareTo an airport whose distance was never set
     * sorts after every measured one. Because the class has a no-arg constructor, Gson keeps this
     * default when the JSON has no distance key.
     */
    @SerializedName("distance")
    @Expose
    private double distance = Double.MAX_VALUE;

    @SerializedName("AirportTip")
    @Expose
    private AirportTip airportTip;

    private boolean isNearestAirport;

    public String getAirportName()
    {
        return airportName;
    }

    public void setAirportName(String airportName)
    {
        this.airportName = airportName;
    }

    public String getCityName()
    {
        return cityName;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getCountryName()
    {
        return countryName;
    }

    public void setCountryName(String countryName)
    {
        this.countryName = countryName;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public double getDistance()
    {
        return distance;
    }

    public void setDistance(double distance)
    {
        this.distance = distance;
    }

    public AirportTip getAirportTip()
    {
        return airportTip;
    }

    public void setAirportTip(AirportTip airportTip)
    {
        this.airportTip = airportTip;
    }

    public boolean isNearestAirport()
    {
        return isNearestAirport;
    }

    public void setNearestAirport(boolean nearestAirport)
    {
        isNearestAirport = nearestAirport;
    }

    /**
     * Gives Gson a real constructor to call, so field initialisers such as the distance default
     * run.
     */
    public Airport() { }

    /**
     * Mirrors writeToParcel field for field. The tip comes back through readValue with
     * AirportTip's class loader, and the nearest flag comes back from one byte, where any nonzero
     * value means true.
     */
    protected Airport(Parcel in)
    {
        airportName = in.readString();
        cityName = in.readString();
        code = in.readString();
        countryName = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        distance = in.readDouble();
        airportTip = (AirportTip) in.readValue(AirportTip.class.getClassLoader());
        isNearestAirport = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(airportName);
        dest.writeString(cityName);
        dest.writeString(code);
        dest.writeString(countryName);
        dest.writeString(latitude);
        dest.writeString(longitude);
        // The distance is parcelled even when it is still MAX_VALUE, so an unmeasured airport
        // stays last after the round trip.
        dest.writeDouble(distance);
        dest.writeValue(airportTip);
        dest.writeByte((byte) (isNearestAirport ? 1 : 0));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<Airport> CREATOR = new Creator<Airport>()
    {
        @Override
        public Airport createFromParcel(Parcel in)
        {
            return new Airport(in);
        }

        @Override
        public Airport[] newArray(int size)
        {
            return new Airport[size];
        }
    };

    public static void saveAirports(List<Airport> airports, Context context)
    {
        // serializeNulls writes absent fields as explicit null keys instead of dropping them from
        // the stored JSON.
        Gson gson = new GsonBuilder().serializeNulls().create();

        String airportsAsJsonString = gson.toJson(airports);

        AppPreferences.setString("airports_key", airportsAsJsonString, context);
    }

    /**
     * Sorts by ascending distance using Double.compare. For example, 12.5 comes before 40.0, and
     * unset airports at MAX_VALUE come last.
     */
    @Override
    public int compareTo(Airport otherAirport)
    {
        return Double.compare(distance, otherAirport.distance);
    }

    /**
     * Exact, case-sensitive match on "Egypt". Objects.equals makes a null country return false
     * instead of throwing.
     */
    public boolean isEgyptAirPort()
    {
        return Objects.equals(getCountryName(), "Egypt");
    }


    /**
     * Lowercases both city names before comparing, so "cairo" and "Cairo" tie. Both airports need
     * a non-null city name, because toLowerCase is called on each.
     */
    public static Comparator<Airport> cityNameComparator = new Comparator<Airport>()
    {
        @Override
        public int compare(Airport airport1, Airport airport2)
        {
            String city1 = airport1.getCityName().toLowerCase();
            String city2 = airport2.getCityName().toLowerCase();

            return city1.compareTo(city2);
        }
    };

    /**
     * Same case-insensitive rule as cityNameComparator, applied to airport names. Each airport
     * name must be non-null.
     */
    public static Comparator<Airport> airportNameComparator = new Comparator<Airport>()
    {
        @Override
        public int compare(Airport airport1, Airport airport2)
        {
            String airport1Name = airport1.getAirportName().toLowerCase();
            String airport2Name = airport2.getAirportName().toLowerCase();

            return airport1Name.compareTo(airport2Name);
        }
    };
}
