/*
 * Fetches the current Firebase Cloud Messaging registration token and passes it to the
 * OnTokenRefresh callback, or an empty string when the task fails.
 */
package com.ixnonix.egyptair.app.push_notifications.fcm_notification;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ixnonix.egyptair.app.push_notifications.DeviceTokenProvider;

public class DeviceTokenImpl implements DeviceTokenProvider {
    @Override
    public void getDeviceToken(Context context, OnTokenRefresh onTokenRefresh) {
        // The listener runs asynchronously once the token task completes, so this method returns
        // before the callback fires.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    //Return the token here
                    onTokenRefresh.onTokenRefresh(task.getResult());
                } else {
                    // Passing an empty string makes sure the caller always gets an answer, even
                    // when the task carries no exception to print.
                    onTokenRefresh.onTokenRefresh("");
                    if(task.getException()!= null) {
                        task.getException().printStackTrace();
                    }
                }
        });
    }
}
