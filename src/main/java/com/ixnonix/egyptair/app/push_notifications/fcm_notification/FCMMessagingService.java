/*
 * Receives Firebase messages and token changes. A message with data is turned into a notification
 * through NotificationUtils.notifyApp; a message without data shows nothing. Each new token is
 * saved under TOKEN in preferences and then handed to PushNotificationsTokenService, along with
 * the current language name and country ISO code, to be sent to the server.
 */
package com.ixnonix.egyptair.app.push_notifications.fcm_notification;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.helpers.FirebaseAnalyticsHelper;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.push_notifications.NotificationUtils;
import com.ixnonix.egyptair.app.push_notifications.PushNotificationsTokenService;

import java.util.Map;

/**
 * Implementation of a Firebase Service to receive device token
 */
public class FCMMessagingService extends FirebaseMessagingService {
    public FCMMessagingService() {

    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        //we only support data payload
        if (!remoteMessage.getData().isEmpty()) {
            FirebaseAnalyticsHelper.trackEvent("NotificationReceived");
            Map<String, String> notificationMap = remoteMessage.getData();
            // The map keys title, body, LastName, TicketNumber and BookingReference become the
            // notification text and the extras of the details screen it opens.
            NotificationUtils.notifyApp(notificationMap, getApplicationContext());
        }
    }

    /**
     * Stores the new token and starts sending it to server
     * @param token new token
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The token is stored first because the started service reads TOKEN from preferences; if
        // it were empty there, the service would ask the provider for a token again.
        AppPreferences.setString("TOKEN", token, getApplicationContext());
        // This instance only builds and fires the start intent; the running service takes lang and
        // country from the intent extras.
        new PushNotificationsTokenService().startService(getApplicationContext(),
                Language.getLanguage(getApplicationContext()).getLanguageName(),
                Country.getCountry(getApplicationContext()).getISO());
    }
}
