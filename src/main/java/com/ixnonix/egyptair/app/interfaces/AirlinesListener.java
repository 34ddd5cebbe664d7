/*
 * Callback pair that reports either a loaded list of airlines or a failure message.
 */
package com.ixnonix.egyptair.app.interfaces;

import com.ixnonix.egyptair.app.models.Airline;

import java.util.List;

public interface AirlinesListener
{
    void onAirlinesLoaded(List<Airline> airlinesList);
    void onAirlinesLoadingFailed(String errorMessage);
}
