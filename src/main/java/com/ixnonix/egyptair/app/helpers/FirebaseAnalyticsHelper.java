/*
 * Static entry points that write each call to the debug log under one tag and keep no state.
 */
package com.ixnonix.egyptair.app.helpers;

import android.content.Context;
import android.util.Log;

/**
 * Event tracking. No analytics library is on the class path, so events are only logged.
 */
public class FirebaseAnalyticsHelper {

    private static final String TAG = "Analytics";

    public static void initialize(Context context) {
        Log.d(TAG, "initialize");
    }

    public static void trackEvent(String eventName) {
        Log.d(TAG, "event: " + eventName);
    }
}
