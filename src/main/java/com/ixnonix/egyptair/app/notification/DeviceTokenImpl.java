/*
 * Fetches the push token on a new background thread and reports it through OnTokenRefresh, so the
 * callback runs on that thread rather than the caller's.
 */
package com.ixnonix.egyptair.app.notification;

import android.content.Context;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.ixnonix.egyptair.app.push_notifications.DeviceTokenProvider;

public class DeviceTokenImpl implements DeviceTokenProvider {
    @Override
    public void getDeviceToken(Context context, final OnTokenRefresh onTokenRefresh) {
        new Thread(() -> {
            try {
                String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                // The app id read from the AGConnect config is passed to HmsInstanceId.getToken
                // together with the HCM scope.
                String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                if (token == null || token.isEmpty()) {
                    onTokenRefresh.onTokenRefresh("");
                    return;
                }

                onTokenRefresh.onTokenRefresh(token);
            } catch (Exception e) {
                e.printStackTrace();
                // Failures are reported as an empty token, the same value that is sent when no
                // token came back.
                onTokenRefresh.onTokenRefresh("");
            }
        }).start();
    }
}
