/*
 * Lazily creates one shared instance that caches the airport list, fetched from the server in the
 * current language. On a failed request it falls back to the list last stored in preferences, and
 * it reports a failure only when neither source yields airports. Every delivery, from cache or
 * network, first recomputes distances from the saved location, sorts the cached list and flags the
 * nearest airport, so the listener and getNearestAirport see the same result.
 */
package com.ixnonix.egyptair.app.helpers;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.location.LocationHelper;
import com.ixnonix.egyptair.app.interfaces.AirportsListener;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide holder for the airport list, loaded from the server once and kept until
 * clearAirports. Each delivery measures distances from LocationHelper.savedLocation and marks the
 * nearest airport.
 */
public class AirportsHelper {

    /**
     * Preference key read as the offline copy on network failure and blanked by clearAirports.
     */
    private static final String KEY_AIRPORTS = "airports_key";

    private static AirportsHelper sharedInstance = null;

    private List<Airport> airports;
    private Airport nearestAirport;
    /**
     * Only stored here for callers to read and write; nothing in this class filters by it.
     */
    private boolean shouldDisplayOnlyEgyptAirports;

    public static AirportsHelper getInstance() {
        if (sharedInstance == null)
            sharedInstance = new AirportsHelper();

        return sharedInstance;
    }

    private AirportsHelper() {

    }

    public void getAirports(Context context, AirportsListener airportsListener) {
        // An empty cached list counts as not loaded and is fetched again.
        if (airports == null || airports.isEmpty()) {
            getAirportsFromServer(context, airportsListener);
        } else {
            // Cached deliveries still recompute distances, because the saved location may have
            // moved since the last load.
            deliverAirports(airportsListener);
        }
    }

    /**
     * Forces the next getAirports call to fetch from the server again.
     */
    public void clearAirports() {
        airports = null;
        nearestAirport = null;
        // Blanking the stored copy means a request that fails after this reports the error instead
        // of reviving the old list.
        AppPreferences.setString(KEY_AIRPORTS, "", MyApplication.getAppContext());
    }

    /**
     * Null until airports have been delivered while a location was known.
     */
    public Airport getNearestAirport() {
        return nearestAirport;
    }

    /**
     * Null when the list holds no Cairo airport.
     */
    public Airport getCairoAirport(List<Airport> airportList) {
        for (Airport airport : airportList) {
            if (Airport.CODE_CAIRO.equalsIgnoreCase(airport.getCode())) {
                return airport;
            }
        }
        return null;
    }

    public boolean getShouldDisplayOnlyEgyptAirports() {
        return shouldDisplayOnlyEgyptAirports;
    }

    public void setShouldDisplayOnlyEgyptAirports(boolean shouldDisplayOnlyEgyptAirports) {
        this.shouldDisplayOnlyEgyptAirports = shouldDisplayOnlyEgyptAirports;
    }

    private void getAirportsFromServer(Context context, AirportsListener airportsListener) {
        String languageName = Language.getLanguage(context).getLanguageName();

        ServicesHelper.getInstance().getAllAirports(languageName, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A null response is handled like unreadable JSON and reported as a generic
                // failure.
                List<Airport> loadedAirports = parseAirports(response == null ? null : response.toString());
                if (loadedAirports == null) {
                    if (airportsListener != null)
                        airportsListener.onAirportsLoadingFailed(context.getString(R.string.somethingWrong));
                    return;
                }
                // The cache is set before delivery because deliverAirports works on the field, not
                // on the local list.
                airports = loadedAirports;
                Airport.saveAirports(airports, context);
                deliverAirports(airportsListener);
            }
        }, (VolleyError error) -> {
            // The list saved by an earlier load is used while the server cannot be reached.
            List<Airport> savedAirports = parseAirports(AppPreferences.getString(KEY_AIRPORTS, context, ""));
            // An empty saved list is treated like none, so the network error message is shown.
            if (savedAirports != null && !savedAirports.isEmpty()) {
                airports = savedAirports;
                deliverAirports(airportsListener);
            } else if (airportsListener != null) {
                airportsListener.onAirportsLoadingFailed(VolleyErrorHandler.getErrorMessage(context, error));
            }
        });
    }

    /**
     * Null for empty or unreadable JSON.
     */
    private List<Airport> parseAirports(String json) {
        if (TextUtils.isEmpty(json))
            return null;
        try {
            Gson gson = new GsonBuilder().serializeNulls().create();
            Airport[] airportsArr = gson.fromJson(json, Airport[].class);
            // Gson can return null instead of throwing, for instance on the literal null, and that
            // is reported as unreadable too.
            if (airportsArr == null)
                return null;
            return new ArrayList<>(Arrays.asList(airportsArr));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void deliverAirports(AirportsListener airportsListener) {
        // The nearest airport is set before the listener runs, so getNearestAirport is current
        // inside the callback.
        updateNearestAirport();
        if (airportsListener != null)
            airportsListener.onAirportsLoaded(airports);
    }

    /**
     * With a saved location the list is sorted by distance and its first measured airport becomes
     * the nearest. Airports without readable coordinates keep Double.MAX_VALUE and sort last.
     */
    private void updateNearestAirport() {
        // Flags from an earlier delivery are cleared first, so a stale nearest mark does not
        // survive when there is no location.
        nearestAirport = null;
        for (Airport airport : airports) {
            airport.setNearestAirport(false);
        }

        Location location = LocationHelper.savedLocation;
        if (location == null || airports.isEmpty())
            return;

        // distanceBetween writes metres into results[0]; one array is reused for every airport.
        float[] results = new float[1];
        for (Airport airport : airports) {
            try {
                double latitude = Double.parseDouble(airport.getLatitude());
                double longitude = Double.parseDouble(airport.getLongitude());
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
                // Metres to kilometres: 12345 m gives 12.345.
                airport.setDistance(results[0] / 1000);
            } catch (NullPointerException | NumberFormatException e) {
                airport.setDistance(Double.MAX_VALUE);
            }
        }

        // Sorts the cached list in place, so its order changes for every caller holding it.
        Collections.sort(airports);
        Airport first = airports.get(0);
        // If even the first airport is unmeasured, none were measured and no nearest airport is
        // set.
        if (first.getDistance() != Double.MAX_VALUE) {
            first.setNearestAirport(true);
            nearestAirport = first;
        }
    }
}
