/*
 * Two ways to look up baggage: by booking reference or by ticket number.
 */
package com.ixnonix.egyptair.app.helpers;

public enum BaggageTrackingTypes {
    TRACK_BY_BOOKING_REFERENCE,
    TRACK_BY_TICKET_NUMBER
}
