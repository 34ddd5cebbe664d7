/*
 * Describes a country by local name, English name and ISO code, with its languages and a position.
 * It can be built from coordinates through the Geocoder, falling back to the SIM or network
 * country and then to a fixed "Worldwide" value. Instances are stored as JSON under "country_key"
 * and read back by getCountry, and they also move between components as Parcels.
 */
package com.ixnonix.egyptair.app.models;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnonix.egyptair.app.helpers.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Country with its languages, read from GetCountriesLanguages and stored in preferences as JSON.
 */
public class Country implements Parcelable {

    /**
     * Used as the name, the English name and the ISO alike when no country can be found.
     */
    private static final String WORLDWIDE = "Worldwide";
    private static final String ISO_EGYPT = "EG";

    @Expose
    @SerializedName("Country")
    private String country;
    @Expose
    @SerializedName("Country_En")
    private String country_En;
    @Expose
    @SerializedName("ISO")
    private String ISO;
    @Expose
    @SerializedName("LanguageList")
    private List<Language> languageList;
    @Expose
    @SerializedName("Lat")
    private double lat;
    @Expose
    @SerializedName("Lng")
    private double lng;

    /**
     * Leaves lat, lng and languageList unset; used only for the fallback countries.
     */
    private Country(String country, String country_En, String ISO) {
        this.country = country;
        this.country_En = country_En;
        this.ISO = ISO;
    }

    /**
     * Finds the country at the given position with the Geocoder. Falls back to the SIM or
     * network country when the Geocoder gives no country.
     */
    public Country(double lat, double lng, Context context) {
        this.lat = lat;
        this.lng = lng;
        try {
            // The English Geocoder gives the English name; the local name comes from the default
            // locale instead.
            Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
            // Geocoder lookups can throw IOException, for example with no network; that lands in
            // the catch and the telephony fallback runs.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty() && !TextUtils.isEmpty(addresses.get(0).getCountryCode())) {
                Address address = addresses.get(0);
                // Upper-cased so ISO matching is consistent; for example, "eg" becomes "EG".
                ISO = address.getCountryCode().toUpperCase(Locale.ENGLISH);
                country_En = TextUtils.isEmpty(address.getCountryName())
                        ? new Locale("", ISO).getDisplayCountry(Locale.ENGLISH) : address.getCountryName();
                country = new Locale("", ISO).getDisplayCountry();
                // Skips the fallback. lat and lng are kept in both paths, while languageList stays
                // null until getLanguageList fills it.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the three names are copied; the fallback's own position is not used.
        Country simCountry = getCountryFromTelephonyManager(context);
        country = simCountry.country;
        country_En = simCountry.country_En;
        ISO = simCountry.ISO;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_En() {
        return country_En;
    }

    public String getISO() {
        return ISO;
    }

    /**
     * Never returns null.
     */
    public List<Language> getLanguageList() {
        // A null list is replaced once and kept, so the result can be added to.
        if (languageList == null)
            languageList = new ArrayList<>();
        return languageList;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Country of the SIM card, else of the mobile network, else "Worldwide".
     */
    public static Country getCountryFromTelephonyManager(Context context) {
        String iso = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                iso = telephonyManager.getSimCountryIso();
                // An empty SIM country, as when there is no SIM, moves on to the network country.
                if (TextUtils.isEmpty(iso))
                    iso = telephonyManager.getNetworkCountryIso();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(iso))
            return new Country(WORLDWIDE, WORLDWIDE, WORLDWIDE);

        // The telephony values are lower case, such as "eg", so they are upper-cased before use.
        iso = iso.toUpperCase(Locale.ENGLISH);
        Locale locale = new Locale("", iso);
        return new Country(locale.getDisplayCountry(), locale.getDisplayCountry(Locale.ENGLISH), iso);
    }

    public static boolean isCountryEgypt(Context context) {
        // Compares against the saved country, so with nothing saved the ISO is "Worldwide" and the
        // answer is false.
        return ISO_EGYPT.equalsIgnoreCase(getCountry(context).getISO());
    }

    /**
     * A null country saves nothing.
     */
    public static void saveCountry(Country country, Context context) {
        if (country != null) {
            // serializeNulls writes null fields too, so a missing languageList is stored as null
            // rather than left out.
            Gson gson = new GsonBuilder().serializeNulls().create();
            AppPreferences.setString("country_key", gson.toJson(country), context);
        }
    }

    /**
     * With nothing saved, this returns a "Worldwide" country.
     */
    public static Country getCountry(Context context) {
        String json = AppPreferences.getString("country_key", context, "");
        if (TextUtils.isEmpty(json)) {
            return new Country(WORLDWIDE, WORLDWIDE, WORLDWIDE);
        }
        Gson gson = new GsonBuilder().serializeNulls().create();
        // Malformed saved JSON throws from fromJson here; nothing catches it.
        return gson.fromJson(json, Country.class);
    }

    protected Country(Parcel in) {
        country = in.readString();
        country_En = in.readString();
        ISO = in.readString();
        // A marker byte tells a null language list from an empty one; the read order must match
        // writeToParcel field for field.
        if (in.readByte() == 0x01) {
            languageList = new ArrayList<>();
            in.readTypedList(languageList, Language.CREATOR);
        } else {
            languageList = null;
        }
        lat = in.readDouble();
        lng = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(country_En);
        dest.writeString(ISO);
        if (languageList == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeTypedList(languageList);
        }
        // lat and lng go last, after the optional list, and are read back in the same place.
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
