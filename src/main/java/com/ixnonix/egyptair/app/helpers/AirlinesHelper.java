/*
 * Lazily creates one shared instance that caches the airline list after the first successful
 * server load. A request for the list is answered from the cache when it has entries, and
 * otherwise goes to the server, whose JSON array Gson turns into airlines. Results and failures
 * reach the caller only through the listener, which may be null; a load still fills the cache when
 * no listener is given.
 */
package com.ixnonix.egyptair.app.helpers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.interfaces.AirlinesListener;
import com.ixnonix.egyptair.app.models.Airline;
import com.ixnonix.egyptair.app.networking.ServicesHelper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Process-wide holder for the airline list, loaded from the server once.
 */
public class AirlinesHelper {

    private static final String CODE_HOME_AIRLINE = "MS";

    private static AirlinesHelper sharedInstance = null;

    private List<Airline> airlines;

    public static AirlinesHelper getInstance() {
        if (sharedInstance == null)
            sharedInstance = new AirlinesHelper();

        return sharedInstance;
    }

    private AirlinesHelper() {

    }

    public void getAirlines(Context context, AirlinesListener airlinesListener) {
        // An empty cache counts as not loaded, so a server answer with no airlines brings a new
        // request on every call.
        if (airlines == null || airlines.isEmpty()) {
            getAirlinesFromServer(context, airlinesListener);
        } else if (airlinesListener != null) {
            airlinesListener.onAirlinesLoaded(airlines);
        }
    }

    /**
     * The airline with code "MS", or null when the list has none.
     */
    public Airline getEgyptAirAirline(List<Airline> airlineList) {
        for (Airline airline : airlineList) {
            // Case-insensitive, so "ms" matches too; the first match in list order is returned.
            if (CODE_HOME_AIRLINE.equalsIgnoreCase(airline.getAirlineCode())) {
                return airline;
            }
        }
        return null;
    }

    private void getAirlinesFromServer(Context context, AirlinesListener airlinesListener) {
        ServicesHelper.getInstance().getAllAirlines(new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Airline[] airlinesArr = new Gson().fromJson(response.toString(), Airline[].class);
                    // Stored as an ArrayList copy, so callers receive a list they can change; the
                    // cache is replaced only when parsing succeeds.
                    airlines = new ArrayList<>(Arrays.asList(airlinesArr));
                    if (airlinesListener != null)
                        airlinesListener.onAirlinesLoaded(airlines);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (airlinesListener != null)
                        airlinesListener.onAirlinesLoadingFailed(context.getString(R.string.somethingWrong));
                }
            }
        }, (VolleyError error) -> {
            // Network failures get a message picked from the error type by VolleyErrorHandler, and
            // the cache is not touched.
            if (airlinesListener != null)
                airlinesListener.onAirlinesLoadingFailed(VolleyErrorHandler.getErrorMessage(context, error));
        });
    }
}
