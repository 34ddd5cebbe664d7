/*
 * Receives push token updates and incoming messages from HMS push. Both callbacks return early
 * whenever Utilities.checkPlayServicesAvailability reports true. Otherwise a new token is stored
 * and registered, and the message data is passed to NotificationUtils.notifyApp.
 */
package com.ixnonix.egyptair.app.notification;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.push_notifications.NotificationUtils;
import com.ixnonix.egyptair.app.push_notifications.PushNotificationsTokenService;

public class HmsMessagingService extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        if (Utilities.checkPlayServicesAvailability(getApplicationContext()))
            return;

        // The token is saved under the TOKEN preference key before PushNotificationsTokenService
        // is started with the current language name and country ISO code.
        AppPreferences.setString("TOKEN", token, getApplicationContext());

        String lang = Language.getLanguage(getApplicationContext()).getLanguageName();
        String countryISO = Country.getCountry(getApplicationContext()).getISO();

        PushNotificationsTokenService pushNotificationsService = new PushNotificationsTokenService();
        pushNotificationsService.startService(getApplicationContext(), lang, countryISO);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (Utilities.checkPlayServicesAvailability(getApplicationContext()))
            return;

        NotificationUtils.notifyApp(remoteMessage.getDataOfMap(), getApplicationContext());
    }
}
