package com.ixnonix.egyptair.app.push_notifications;

import android.content.Context;

/**
 * Abstracts where the push token comes from; the result arrives through OnTokenRefresh.
 */
public interface DeviceTokenProvider {
    // Callback used when fcm provide us with a new token
    interface OnTokenRefresh{
        void onTokenRefresh(String token);
    }

    // Get the device push notification token given by FCM or any other third party service
    void getDeviceToken(Context context, OnTokenRefresh onTokenRefresh);

}
