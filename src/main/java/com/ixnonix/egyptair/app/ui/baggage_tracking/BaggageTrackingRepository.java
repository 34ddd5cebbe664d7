/*
 * Forwards a baggage-tracking request unchanged to the shared ServicesHelper instance, which is
 * fetched in an instance initializer. The outcome reaches the caller only through the Volley
 * listeners passed in.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking;

import com.android.volley.Response;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseRepository;

import org.json.JSONObject;

public class BaggageTrackingRepository extends BaseRepository {

    private ServicesHelper servicesHelper;

    {
        servicesHelper = ServicesHelper.getInstance();
    }

    /**
     * The parameters are passed through in the same order, together with both listeners.
     */
    public void trackBaggage(String ticketNumber,String token, String lastName, String bookingRef,Boolean notifyMe, String lang, String platform, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener){
        servicesHelper.trackBaggage(ticketNumber, token, lastName, bookingRef, notifyMe,lang,platform,responseListener, errorListener);
    }
}
