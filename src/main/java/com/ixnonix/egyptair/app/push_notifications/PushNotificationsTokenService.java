package com.ixnonix.egyptair.app.push_notifications;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Response;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.networking.ServicesHelper;

/**
 * A short-lived service that uploads the stored push token with the language and country, then
 * stops itself after the server answers.
 */
public class PushNotificationsTokenService extends Service implements DeviceTokenProvider.OnTokenRefresh {
    private static final String KEY_LANG = "key_lang";
    private static final String KEY_COUNTRY = "key_country";
    private String lang;
    private String country;

    // Flag for service state
    private boolean isServiceStarted = false;

    /**
     * Called when the backend responds to our request to send the device token to server
     */
    private final Response.Listener<String> onSuccessSentTokenToServer = response -> {
        // The service stops after success or failure. onDestroy then clears isServiceStarted, so
        // the next start uploads again.
        AppPreferences.setBoolean("TOKEN_SENT_TO_SERVER", true, PushNotificationsTokenService.this);
        stopSelf();
    };

    /**
     * Called if sending the device token to server failed
     */
    private final Response.ErrorListener onFailureSentTokenToServer = error -> {

        stopSelf();
    };

    /**
     * The fields set here belong to the calling instance. The started service reads lang and
     * country from the intent extras into its own fields.
     */
    public void startService(Context context, String lang, String country) {
        this.lang = lang;
        this.country = country;
        Intent startIntent = new Intent(context, PushNotificationsTokenService.class);
        startIntent.putExtra(KEY_LANG, lang);
        startIntent.putExtra(KEY_COUNTRY, country);
        context.startService(startIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isServiceStarted = false;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no extras, so nothing is sent for it.
        if (intent != null) {
            // Repeated starts while the service runs send only once; the flag is reset in
            // onDestroy.
            if (!isServiceStarted) {
                String token = AppPreferences.getString("TOKEN", MyApplication.getAppContext(), "");
                lang = intent.getStringExtra(KEY_LANG);
                country = intent.getStringExtra(KEY_COUNTRY);
                sendTokenToServer(token, lang, country);
                isServiceStarted = true;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Listener is called with the token the provider fetched; "" when it could not get one.
     *
     * @param token new token
     */
    @Override
    public void onTokenRefresh(String token) {
        // Without a token the service stops instead of asking the provider again at once.
        if (token == null || token.isEmpty()) {
            stopSelf();
            return;
        }
        AppPreferences.setString("TOKEN", token, getApplicationContext());
        sendTokenToServer(token, lang, country);
    }

    /**
     * Send the device Push Notification token to server so that it can send push notifications
     *
     * @param token device Push Notification token
     * @param lang Language of app to receive Push Notification in preferred language
     * @param country Country of app to receive Push Notification in preferred Country
     */
    private void sendTokenToServer(String token, String lang, String country) {

        // With no stored token, the token is fetched from the provider first; the result comes
        // back through onTokenRefresh.
        if (token == null || token.isEmpty()) {
            // Get the token from the provider and the callback will handle sending it to Server
            NotificationUtils.getDeviceToken(MyApplication.getAppContext(), this);
        } else {
            ServicesHelper.getInstance().insertToken(token, lang, country, onSuccessSentTokenToServer, onFailureSentTokenToServer);
        }
    }
}
