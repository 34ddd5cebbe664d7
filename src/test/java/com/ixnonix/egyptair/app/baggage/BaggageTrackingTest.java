/*
 * Drives the baggage tracking page end to end through AppLauncher. Each test starts the stub
 * server, seeds a returning user, opens the main screen on the baggage page and fills its fields
 * through the page fragment's views. It then reads the results from the details screen, or from
 * the latest dialog, which dialogText dismisses after reading.
 */
package com.ixnonix.egyptair.app.baggage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.notification.HmsMessagingService;
import com.ixnonix.egyptair.app.push_notifications.PushNotificationsService;
import com.ixnonix.egyptair.app.push_notifications.PushNotificationsTokenService;
import com.ixnonix.egyptair.app.push_notifications.fcm_notification.FCMMessagingService;
import com.ixnonix.egyptair.app.ui.activities.MainActivity;
import com.ixnonix.egyptair.app.ui.activities.URLsActivity;
import com.ixnonix.egyptair.app.ui.baggage_tracking.BaggageTrackingFragment;
import com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.BaggageTrackingDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubserver.BaggageService;
import stubserver.StubServer;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: home page 2 tracks bags by booking reference or e-ticket number and last name, against the stub server. */
public class BaggageTrackingTest extends AppTest {

    /**
     * Set by each test's launch and searched by view for the baggage page fragment.
     */
    private Activity main;

    @Before
    public void start() throws Exception {
        // Seeded after the server starts and before any launch, so startup takes the
        // returning-user path.
        StubServer.start();
        returningUser();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void theBaggageLinkTracksABookingToItsBagsAndLegs() throws Exception {
        // A view intent with an explicit class, handed to MainActivity the way a link would
        // arrive, which should open the pager on the baggage page.
        main = AppLauncher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.airline.example/baggage"))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(MainActivity.FRAGMENT_BAGGAGE, ((ViewPager) main.findViewById(R.id.pagerMain)).getCurrentItem());

        Activity shown = track("KX7P2Q", "Hassan");

        assertEquals(BaggageTrackingDetailsActivity.class, shown.getClass());
        // The expected text follows visibleText's depth-first order: the summary first, then each
        // bag with its legs.
        assertThat(AppLauncher.visibleText(shown), containsString("Booking Reference | KX7P2Q | 1 of 3 bags have not been received yet."
                + " | MS482113 | 2025-03-14 | Arrived at FRA | CAI | MS785 | FRA | FRA | LH470 | YYZ"
                + " | MS482115 | 2025-03-14 | Checked in at CAI | CAI | MS785 | FRA"));
    }

    @Test
    public void trackAsksForASixCharacterReferenceOrAThirteenDigitTicketAndMoreInfoOpensTheBaggagePages() throws Exception {
        openBaggagePage();
        // Empty fields keep the button disabled.
        assertFalse(view(R.id.btnTrackBaggage).isEnabled());

        // A five-character reference stays on MainActivity and shows an error dialog, and the
        // notify switch stays disabled.
        assertEquals(MainActivity.class, track("KX7P2", "Hassan").getClass());
        assertFalse(view(R.id.swNotify).isEnabled());
        assertEquals(main.getString(R.string.enter_valid_reference_number), dialogText());

        // Switches to ticket mode: 12 digits are rejected, while 13 digits enable the notify
        // switch.
        view(R.id.rdBtnTicketNumber).performClick();
        assertEquals(MainActivity.class, track("077123456789", "Hassan").getClass());
        assertEquals(main.getString(R.string.enter_valid_ticket), dialogText());
        enter("0771234567890", "Hassan");
        assertTrue(view(R.id.swNotify).isEnabled());

        view(R.id.tvMoreInfo).performClick();
        Activity shown = AppLauncher.settle();
        assertEquals(URLsActivity.class, shown.getClass());
        // The default of -1 tells a missing extra apart from the value 0.
        assertEquals(0, shown.getIntent().getIntExtra("KEY_TYPE", -1));
    }

    @Test
    public void answersWithoutBagsShowTheServersMessageOrNoData() throws Exception {
        openBaggagePage();

        // The stub answers by reference and last name: one pair gets the server's message, the
        // other gets an answer with no data.
        track("KX7P2Q", "Nasser");
        assertEquals("No booking matches this booking reference and last name.", dialogText());

        track("R4T9WB", "Nasser");
        assertEquals(main.getString(R.string.noDataToShow), dialogText());
    }

    @Test
    public void aTokenFromAnyMessagingServiceIsKeptAndNotifyMeSendsItWithTheTracking() throws Exception {
        openBaggagePage();
        // An empty token means the notify switch has nothing to send.
        AppPreferences.setString("TOKEN", "", main); // no push token yet
        enter("KX7P2Q", "Hassan");
        Switch notify = (Switch) view(R.id.swNotify);
        notify.performClick();
        AppLauncher.settle();
        assertFalse(notify.isChecked());
        assertEquals(main.getString(R.string.somethingWrong), dialogText());

        // Each service is built through setupService and handed a new token; assertTokenKept
        // checks what it stored.
        Robolectric.setupService(PushNotificationsService.class).onNewToken("push-token");
        assertTokenKept("push-token");
        Robolectric.setupService(FCMMessagingService.class).onNewToken("fcm-token");
        assertTokenKept("fcm-token");
        Robolectric.setupService(HmsMessagingService.class).onNewToken("hms-token");
        assertTokenKept("hms-token");

        notify.performClick();
        assertTrue(notify.isChecked());
        view(R.id.btnTrackBaggage).performClick();
        assertEquals(BaggageTrackingDetailsActivity.class, AppLauncher.settle().getClass());
        // The last token saved came from HmsMessagingService, so the tracking is expected to
        // follow under that token.
        assertEquals(Collections.singleton("KX7P2Q"), BaggageService.follows("huawei", "hms-token"));
    }

    private static void assertTokenKept(String token) {
        assertEquals(token, AppPreferences.getString("TOKEN", RuntimeEnvironment.getApplication(), ""));
        // Reading the started service also removes it from the queue, so a later settle does not
        // run it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushNotificationsTokenService.class.getName(), started.getComponent().getClassName());
    }

    private void openBaggagePage() throws Exception {
        main = AppLauncher.start();
        ((ViewPager) main.findViewById(R.id.pagerMain)).setCurrentItem(MainActivity.FRAGMENT_BAGGAGE);
        AppLauncher.settle();
    }

    private void enter(String reference, String lastName) throws Exception {
        ((EditText) view(R.id.edTicketNumberOrBookingReference)).setText(reference);
        ((EditText) view(R.id.edLastName)).setText(lastName);
        AppLauncher.settle();
    }

    private Activity track(String reference, String lastName) throws Exception {
        enter(reference, lastName);
        view(R.id.btnTrackBaggage).performClick();
        return AppLauncher.settle();
    }

    private static String dialogText() {
        // The latest dialog is dismissed so that it no longer covers the page, but its content
        // view can still be read.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.dismiss();
        return dialog.getContentView().getText().toString();
    }

    private View view(int id) {
        // The baggage page is a fragment in the main activity's support manager. requireView
        // throws if its view has been destroyed.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaggageTrackingFragment) {
                return fragment.requireView().findViewById(id);
            }
        }
        throw new AssertionError("no baggage page");
    }
}
