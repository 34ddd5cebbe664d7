/*
 * Drives the push path end to end under Robolectric. Each test hands a RemoteMessage to the FCM or
 * HMS messaging service, takes the one notification it posted with posted, and taps it with tap,
 * which starts the activity its content intent names. The baggage screen opened this way loads its
 * bags from StubServer, which is started with the returning-user setup before each test, and the
 * checks read the screen's visible text. Together the tests cover both services, a retry after
 * starting offline, a lookup that fails, and a reload after the activity is recreated.
 */
package com.ixnonix.egyptair.app.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.notification.HmsMessagingService;
import com.ixnonix.egyptair.app.push_notifications.fcm_notification.FCMMessagingService;
import com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.BaggageTrackingDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

/** J7: a baggage message handed to a messaging service posts a notification whose tap lists the bags again. */
public class PushMessageTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        StubServer.start();
        returningUser();
    }

    @Test
    public void aMessageToFcmPostsANotificationThatOpensTheTicketsBags() throws Exception {
        AppLauncher.start();
        Bundle data = new Bundle();
        data.putString("title", "Your bag is on its way");
        data.putString("body", "Bag MS482115 was checked in at CAI.");
        data.putString("LastName", "Hassan");
        data.putString("TicketNumber", "0771234567891");
        data.putString("BookingReference", "KX7P2Q");
        // setupService takes the service through creation as Android would, before the message is
        // handed over.
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage(data));

        Notification notification = posted();
        assertEquals("Your bag is on its way", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bag MS482115 was checked in at CAI.", notification.extras.getString(Notification.EXTRA_TEXT));
        Activity shown = tap(notification);

        assertEquals(BaggageTrackingDetailsActivity.class, shown.getClass());
        // Only title, body and the lookup keys travel in the message; the bag rows shown come from
        // the lookup by TicketNumber and LastName.
        assertThat(AppLauncher.visibleText(shown), containsString("E-ticket Number | 0771234567891 | MS482115 | 2025-03-14 | Checked in at CAI | CAI | MS785 | FRA"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void detailsFromAMessageOfferARetryOfflineAndShowAFailedAnswer() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network is saved here so it can be restored after the tap.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        HmsMessagingService service = Robolectric.setupService(HmsMessagingService.class);
        service.onMessageReceived(new com.huawei.hms.push.RemoteMessage(Map.of("title", "Bags", "body", "Your bags moved.",
                "LastName", "Hassan", "BookingReference", "KX7P2Q")));
        // The network goes away only after the message has arrived, so the notification is still
        // posted. It is the screen opened by the tap that starts offline and offers the retry
        // dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FragmentActivity shown = (FragmentActivity) tap(posted());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // custom_dialog is the tag under which the details screen shows its retry dialog. Once the
        // network is back, btnRetry reloads, and settle lets the request finish.
        DialogFragment retry = (DialogFragment) shown.getSupportFragmentManager().findFragmentByTag("custom_dialog");
        retry.requireDialog().findViewById(R.id.btnRetry).performClick();
        AppLauncher.settle();
        // There is no TicketNumber, so the lookup goes by BookingReference and LastName and lists
        // all three bags on the booking.
        assertThat(AppLauncher.visibleText(shown), containsString("Booking Reference | KX7P2Q | 1 of 3 bags have not been received yet."
                + " | MS482113 | 2025-03-14 | Arrived at FRA | CAI | MS785 | FRA | FRA | LH470 | YYZ"
                + " | MS482115 | 2025-03-14 | Checked in at CAI | CAI | MS785 | FRA"));

        // This message has no LastName, and the screen it opens shows requestedDataError instead
        // of bags.
        service.onMessageReceived(new com.huawei.hms.push.RemoteMessage(Map.of("title", "Bags", "body", "Your bags moved.", "BookingReference", "KX7P2Q")));
        assertThat(AppLauncher.visibleText(tap(posted())), containsString(app.getString(R.string.requestedDataError)));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void detailsFromAMessageAreLoadedAgainAfterARotationAndListEachBagOnce() throws Exception {
        HmsMessagingService service = Robolectric.setupService(HmsMessagingService.class);
        service.onMessageReceived(new com.huawei.hms.push.RemoteMessage(Map.of("title", "Bags", "body", "Your bag moved.",
                "LastName", "Hassan", "TicketNumber", "0771234567891")));
        tap(posted());
        // recreate rebuilds the activity as a rotation would. The bag appears once, right before
        // Bag statuses, so reloading must not append a second copy of the list.
        assertThat(AppLauncher.visibleText(AppLauncher.recreate()),
                containsString("0771234567891 | MS482115 | 2025-03-14 | Checked in at CAI | CAI | MS785 | FRA | Bag statuses"));
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The one notification shown, posted on the app's channel. */
    private Notification posted() {
        List<Notification> notifications = shadowOf(manager()).getAllNotifications();
        // Exactly one notification is required. tap cancels every notification after each tap, so
        // that a later message in the same test still passes this check.
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        // The channel's visible name must be the app's channel_name string. A notification posted
        // on a channel that was never created fails here.
        assertEquals(app.getString(R.string.channel_name), manager().getNotificationChannel(notification.getChannelId()).getName());
        return notification;
    }

    /** Fires the notification's content intent, which closes it (auto cancel), and starts what it opens as Android would. */
    private Activity tap(Notification notification) throws Exception {
        // send only records the activity start; getNextStartedActivity below picks that start up,
        // and AppLauncher launches it.
        notification.contentIntent.send();
        // The auto-cancel flag is checked here, and the cancel is then done by hand, which keeps
        // posted's count of one true for the next message.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        manager().cancelAll();
        return AppLauncher.startActivity(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
