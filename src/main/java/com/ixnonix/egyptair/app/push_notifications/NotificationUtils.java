package com.ixnonix.egyptair.app.push_notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.push_notifications.model.NotificationData;
import com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.BaggageTrackingDetailsActivity;

import java.util.Map;
import java.util.Random;

/**
 * Static helpers that turn a data-only push payload into a posted notification whose tap opens the
 * baggage tracking details screen.
 */
public class NotificationUtils {
    private static DeviceTokenProvider tokenProvider;

    public static void init(DeviceTokenProvider tokenProvider){
        NotificationUtils.tokenProvider = tokenProvider;
    }

    /**
     * Gets an instance of the NotificationManager service
     *
     * @param context to access application's resources
     * @return NotificationManager instance
     */
    static NotificationManager getNotificationManager(Context context) {
        // On API 26+ a notification is only shown if its channel exists, so the channel is created
        // before every post. Creating an existing channel again is allowed and keeps its
        // importance.
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // For devices with versions above Oreo an 8.0 we need to create a notification channel, otherwise it will not work
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = createChannel(context.getString(R.string.channel_name));
            if (notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationManager;
    }

    /**
     * Build a notification.
     *
     * @param context          to obtain a new instance of a builder
     * @param notificationData data obtained from notification card
     */
    static Notification createNotification(Context context, NotificationData notificationData) {
        // The channel id must equal the id used in createChannel, or nothing is shown on API 26+.
        // The body is set as content text for the collapsed line and as BigTextStyle text for the
        // expanded view.
        PendingIntent contentIntent = getPendingIntent(context, notificationData);
        // Use the Notification.Builder class to create the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notificationChannelId")
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentText(notificationData.getBody())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData.getBody()))
                .setContentIntent(contentIntent)
                .setContentTitle(notificationData.getTitle());
        //set small icon
        builder.setSmallIcon(R.drawable.notification_icon);
        // The color tints the small icon.
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        return builder.build();
    }

    /**
     * Gets a PendingIntent to be sent when the notification is clicked
     *
     * @param context          to access to the application's resources
     * @param notificationData to obtain all parameters of the passenger
     * @return PendingIntent
     */
    private static PendingIntent getPendingIntent(Context context, NotificationData notificationData) {

        // The extra keys match the payload keys read in getNotificationDataObject, so each value
        // passes through under the same name.
        Intent intent = new Intent(context, BaggageTrackingDetailsActivity.class);
        intent.putExtra("LastName", notificationData.getLastName());
        intent.putExtra("TicketNumber", notificationData.getTicketNumber());
        intent.putExtra("BookingReference", notificationData.getBookingRef());
        // Start the details screen in a fresh task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // From API 30 the PendingIntent is immutable, so its extras stay as created. Below that,
        // FLAG_UPDATE_CURRENT lets a matching PendingIntent take the newest extras.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        // The request code is the current time masked to its low 28 bits, so it is always a
        // non-negative int (0 to 268435455). Each notification then gets its own PendingIntent and
        // keeps its own passenger extras.
        return PendingIntent.getActivity(context, (int) (System.currentTimeMillis() & 0xfffffff), intent, flag);

    }

    /**
     * Creates a notification channel
     *
     * @param channelName name of channel
     * @return NotificationChannel
     */
    private static NotificationChannel createChannel(String channelName) {
        // This id must stay equal to the builder's channel id. Importance and light settings only
        // apply when the channel is first created; Android ignores later changes.
        NotificationChannel notificationChannel =
                new NotificationChannel("notificationChannelId",
                        channelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        return notificationChannel;
    }

    /**
     * Asks the provider given to init; the service receives the result in onTokenRefresh, and
     * gets an empty string if the provider fails.
     */
    public static void getDeviceToken(Context context, PushNotificationsTokenService service) {
        tokenProvider.getDeviceToken(context, service);
    }

    /**
     * A random id makes each push a separate notification. Only an id collision replaces an
     * earlier one.
     */
    public static void notifyApp(Map<String, String> notificationMap, Context applicationContext) {
        NotificationManager notificationManager = NotificationUtils.getNotificationManager(applicationContext);
        Notification notification = NotificationUtils.createNotification(applicationContext, NotificationUtils.getNotificationDataObject(notificationMap));
        notificationManager.notify(new Random().nextInt(), notification);
    }

    /**
     * Fill the notification data from the received payload
     *
     * @param notificationMap data received
     * @return NotificationData
     */
    public static NotificationData getNotificationDataObject(Map<String, String> notificationMap) {
        // Missing keys leave the matching fields null; nothing is validated here.
        NotificationData notificationData = new NotificationData();
        notificationData.setTitle(notificationMap.get("title"));
        notificationData.setBody(notificationMap.get("body"));
        notificationData.setLastName(notificationMap.get("LastName"));
        notificationData.setTicketNumber(notificationMap.get("TicketNumber"));
        notificationData.setBookingRef(notificationMap.get("BookingReference"));
        return notificationData;
    }

    /**
     * Check if user has disabled app's notifications
     *
     * @param context context of activity
     * @return true if notifications are enabled, and false if they are disabled
     */
    public static boolean areNotificationsEnabled(Context context) {
        // Below API 26 this always reports notifications as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager != null && notificationManager.areNotificationsEnabled();
        }
        return true;
    }

}
