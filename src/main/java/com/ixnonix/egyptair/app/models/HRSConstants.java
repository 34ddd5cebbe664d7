/*
 * Holds state shared across hotel requests: a mutable static language code and access to the
 * stored session key.
 */
package com.ixnonix.egyptair.app.models;

import android.content.Context;

import com.ixnonix.egyptair.app.helpers.AppPreferences;

/**
 * Values shared by the hotel booking requests.
 */
public class HRSConstants {

    /**
     * Three-letter language of the hotel requests; Language.saveLanguage updates it.
     */
    public static String iso3Language = "ENG";

    /**
     * The session key stored by the hotel booking screen, or "" when there is none.
     */
    public static String getSessionKey(Context context) {
        // Because the default is "", callers test for emptiness, not null.
        return AppPreferences.getString("hotel_booking_session_key", context, "");
    }
}
