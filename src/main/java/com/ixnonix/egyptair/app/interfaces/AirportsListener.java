/*
 * Callback pair that reports either a loaded airport list or a failure message.
 */
package com.ixnonix.egyptair.app.interfaces;

import com.ixnonix.egyptair.app.models.Airport;

import java.util.List;

public interface AirportsListener
{
    void onAirportsLoaded(List<Airport> airportList);
    void onAirportsLoadingFailed(String errorMessage);
}
