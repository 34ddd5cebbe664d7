package com.ixnonix.egyptair.app.ui.baggage_tracking;

import com.android.volley.Response;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseRepository;

import org.json.JSONObject;

/**
 * Forwards baggage-tracking requests to the shared ServicesHelper.
 */
public class BaggageTrackingRepository extends BaseRepository {

    private ServicesHelper servicesHelper;

    {
        // Instance initializer; every repository uses the same ServicesHelper instance.
        servicesHelper = ServicesHelper.getInstance();
    }

    /**
     * Parameters are passed through unchanged; results arrive only through the Volley listeners.
     */
    public void trackBaggage(String lastName,String tkNumberOrBookingRef, String docType, String lang,Boolean notifyMe, String deviceType, String deviceId, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener){
        servicesHelper.trackBaggage(lastName, tkNumberOrBookingRef, docType, lang, notifyMe,deviceType,deviceId,responseListener, errorListener);
    }
}
