/*
 * Keeps one lazily created shared instance holding a display flag that callers set, plus a static
 * builder for the partners page URL.
 */
package com.ixnonix.egyptair.app.helpers;

import android.net.Uri;

import com.ixnonix.egyptair.app.networking.ServicesHelper;

/**
 * Holds the server switch that shows the partners link, and builds that link.
 */
public class EgyptAirPartnersHelper {

    private static EgyptAirPartnersHelper sharedInstance = null;

    /**
     * False until a caller sets it; the value lives only in memory.
     */
    private boolean shouldDisplayEgyptAirPartners;

    public static EgyptAirPartnersHelper getInstance() {
        if (sharedInstance == null)
            sharedInstance = new EgyptAirPartnersHelper();

        return sharedInstance;
    }

    private EgyptAirPartnersHelper() {

    }

    public boolean getShouldDisplayEgyptAirPartners() {
        return shouldDisplayEgyptAirPartners;
    }

    public void setShouldDisplayEgyptAirPartners(boolean shouldDisplayEgyptAirPartners) {
        this.shouldDisplayEgyptAirPartners = shouldDisplayEgyptAirPartners;
    }

    public static String getPartnersURL(String abb, String iso) {
        // Only iso is URL-encoded; abb appears unencoded in both the path and the query.
        return ServicesHelper.staticContentURL1 + abb + "/Book/Pages/partners.aspx?lang=" + abb
                + "&Country=" + Uri.encode(iso);
    }
}
