/*
 * Handles Firebase Cloud Messaging events. Each incoming message that has a notification payload
 * becomes a system notification built from its title and body. Messages that carry only data are
 * ignored. When the messaging token changes, the service stores it under "TOKEN" in app
 * preferences and starts the token service with the current language name and country ISO code.
 */
package com.ixnonix.egyptair.app.push_notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.push_notifications.model.NotificationData;

import java.util.Random;

public class PushNotificationsService extends FirebaseMessagingService {
    static final String TAG = "NotificationsService";
    public static final String notificationChannelId = "EGYPT_CHANEL_ID";

    @Override
    public void onMessageReceived(RemoteMessage message) {

        super.onMessageReceived(message);

        // A data-only message has no notification part, so it posts nothing here.
        if (message.getNotification() != null) {
            notify(message.getNotification().getTitle(), message.getNotification().getBody(), null);
        }
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        // The new token is saved before the token service is started.
        AppPreferences.setString("TOKEN", newToken, getApplicationContext());
        PushNotificationsTokenService pushNotificationsTokenService = new PushNotificationsTokenService();
        String lang = Language.getLanguage(getApplicationContext()).getLanguageName();
        String country = Country.getCountry(getApplicationContext()).getISO();
        pushNotificationsTokenService.startService(getApplicationContext(), lang, country);
    }

    private void notify(String title, String text, PendingIntent intent) {
        NotificationManager notificationManager = NotificationUtils.getNotificationManager(getApplicationContext());
        NotificationData notificationData = new NotificationData();
        notificationData.setTitle(title);
        notificationData.setBody(text);
        Notification notification = NotificationUtils.createNotification(getApplicationContext(), notificationData);
        // Each post draws a new random id, so a later notification normally sits beside earlier
        // ones instead of replacing them; two equal ids would make the later one replace the
        // earlier.
        notificationManager.notify(new Random().nextInt(), notification);
    }
}
