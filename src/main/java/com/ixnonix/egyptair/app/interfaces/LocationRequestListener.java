/*
 * Single callback that asks the implementer to start a location request.
 */
package com.ixnonix.egyptair.app.interfaces;

public interface LocationRequestListener
{
    void requestLocation();
}
