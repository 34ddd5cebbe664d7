/*
 * Holds fixed upper-case airport code lists and builds static content page URLs from the language
 * abbreviation and a country value.
 */
package com.ixnonix.egyptair.app.helpers;

import android.net.Uri;

import com.ixnonix.egyptair.app.networking.ServicesHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Airport code lists (upper case) and web page URLs.
 */
public class Constants {

    /**
     * Arrays.asList gives a fixed-size list shared by every caller, so add or remove throws
     * UnsupportedOperationException.
     */
    private static final List<String> CODES_DOMESTIC_FLIGHTS = Arrays.asList(
            "CAI", "HBE", "ALY", "SPX", "ASW", "ABS", "LXR", "HRG", "SSH", "RMF",
            "TCP", "ATZ", "HMB", "MUH", "AAC", "UVL", "DBB", "SKV", "EMY", "PSD");

    private static final List<String> CODES_CANADA_FLIGHTS = Arrays.asList(
            "YYZ", "YUL", "YVR", "YOW", "YYC", "YEG", "YHZ", "YWG", "YQB");

    public static List<String> getCodesDomesticFlights() {
        return CODES_DOMESTIC_FLIGHTS;
    }

    public static List<String> getCodesCanadaFlights() {
        return CODES_CANADA_FLIGHTS;
    }

    /**
     * Pages on the static content site, in the given language.
     */
    public static class URLs {

        public static String getNewsURL(String abb, String iso) {
            // Only the country value is URL-encoded; abb goes in as given. For abb "en" and iso
            // "EG" the result is the base plus "en/about-us/Pages/news.aspx?Country=EG".
            return ServicesHelper.staticContentURL1 + abb + "/about-us/Pages/news.aspx?Country=" + Uri.encode(iso);
        }

        public static String getCheckInURL(String abb, String countryName) {
            // Uri.encode turns spaces in the country name into %20.
            return ServicesHelper.staticContentURL1 + abb + "/Book/Pages/check-in.aspx?lang=" + abb
                    + "&Country=" + Uri.encode(countryName);
        }

        public static String getEUpgradeURL(String abb, String iso) {
            return ServicesHelper.staticContentURL1 + abb + "/Book/Pages/e-upgrade.aspx?lang=" + abb
                    + "&Country=" + Uri.encode(iso);
        }
    }
}
