/*
 * Exercises the flight status page, home page 8, against the stub server. It covers search by
 * flight number or route, and the notify button on results and on the followed flights list.
 * flightStatusPage gives each test its own push token, so follows made in one test are not seen by
 * another. search returns the screen shown after checking, notifyMe finds the button on row 0 of
 * either list, and tapNotifyMe checks the label and visibility before tapping.
 */
package com.ixnonix.egyptair.app.flightstatus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.ui.activities.ActivitySubscribedFlights;
import com.ixnonix.egyptair.app.ui.activities.AirportsActivity;
import com.ixnonix.egyptair.app.ui.activities.FlightStatusResultActivity;
import com.ixnonix.egyptair.app.ui.activities.MainActivity;
import com.ixnonix.egyptair.app.ui.fragments.FlightStatusFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home page 8: flight status by number or route, alerts for this device's token, and the followed flights. */
public class FlightStatusTest extends AppTest {

    /**
     * ALERTS is the label of a flight not followed, and UNSUBSCRIBE is the label of one already
     * followed.
     */
    private static final String ALERTS = "TO RECEIVE ALERTS CLICK HERE", UNSUBSCRIBE = "UNSUBSCRIBE";

    @Test
    public void flightNumberSearchShowsTheFlightAndFollowsIt() throws Exception {
        Fragment page = flightStatusPage("token-number");

        // The spaced, lower-case number still yields flight MS 779 in the result.
        Activity result = search(page, " ms779 ", R.id.rdBtnTomorrow);

        assertEquals(FlightStatusResultActivity.class, result.getClass());
        String text = AppLauncher.visibleText(result);
        // The expected dates come from day(1), tomorrow in dd MMM yyyy, and a double space
        // separates each date from its time.
        assertTrue(text, text.contains("CAI To JED | MS 779 | Delayed | Cairo | Scheduled | " + day(1) + "  04:00 PM | Estimated | "
                + day(1) + "  04:40 PM | Jeddah | Scheduled | " + day(1) + "  06:15 PM | Estimated | " + day(1) + "  06:55 PM"));
        tapNotifyMe(result, ALERTS);
        assertEquals(result.getString(R.string.RequestCompletedSuccessfully), ShadowToast.getTextOfLatestToast());
        // After subscribing, the same button switches to UNSUBSCRIBE.
        assertEquals(UNSUBSCRIBE, notifyMe(result).getText().toString());
    }

    @Test
    public void routeSearchShowsTheFlightsBetweenTheAirportsPicked() throws Exception {
        Fragment page = flightStatusPage("token-route");
        page.requireView().findViewById(R.id.rdBtnRoute).performClick();
        pick(page, R.id.rlvCityFrom, "cai", "Cairo");
        pick(page, R.id.rlvCityTo, "jed", "Jeddah");

        // Passing null leaves the flight number empty for a route search.
        Activity result = search(page, null, R.id.rdBtnTomorrow);

        RecyclerView flights = result.findViewById(R.id.recyclerViewFlightStatusResult);
        // The stub server has two flights between CAI and JED tomorrow.
        assertEquals(2, flights.getAdapter().getItemCount());
        String text = AppLauncher.visibleText(result);
        assertTrue(text, text.contains("CAI To JED") && text.contains("MS 777"));
    }

    @Test
    public void subscribedFlightsListTheFollowedFlightsAndUnsubscribeThem() throws Exception {
        Fragment page = flightStatusPage("token-list");
        tapNotifyMe(search(page, "778", R.id.rdBtnTomorrow), ALERTS);

        page.requireView().findViewById(R.id.txtSubscribedFlights).performClick();
        Activity followed = AppLauncher.settle();

        assertEquals(ActivitySubscribedFlights.class, followed.getClass());
        assertTrue(AppLauncher.visibleText(followed).contains("MS 778"));
        tapNotifyMe(followed, UNSUBSCRIBE);
        assertEquals(followed.getString(R.string.unSubscribedSuccessfully), ShadowToast.getTextOfLatestToast());
        // Once the only followed flight is unsubscribed, the list shows no flights found.
        assertTrue(AppLauncher.visibleText(followed).contains(followed.getString(R.string.noFlightsFound)));
    }

    @Test
    public void twoUnsubscribesTappedBeforeEitherAnswerRemoveBothFlights() throws Exception {
        Fragment page = flightStatusPage("token-two");
        tapNotifyMe(search(page, "778", R.id.rdBtnTomorrow), ALERTS);
        tapNotifyMe(search(page, "779", R.id.rdBtnTomorrow), ALERTS);
        page.requireView().findViewById(R.id.txtSubscribedFlights).performClick();
        Activity followed = AppLauncher.settle();
        RecyclerView flights = followed.findViewById(R.id.recyclerViewSubscribedFlights);

        notifyMe(followed).performClick();
        Thread.sleep(1000); // its answer waits for the main thread while the second row is tapped
        // Scrolling by the full width lays out row 1 so that its view holder can be found.
        flights.scrollBy(flights.getWidth(), 0);
        flights.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnNotifyMe).performClick();
        AppLauncher.settle();

        // Both rows are gone, so the second answer did not bring back the flight the first one
        // removed.
        assertTrue(AppLauncher.visibleText(followed).contains(followed.getString(R.string.noFlightsFound)));
    }

    @Test
    public void aFlightNumberWithoutFlightsShowsNoFlightsFound() throws Exception {
        // MS 123 has no flights today.
        Activity result = search(flightStatusPage("token-none"), "MS 123", R.id.rdBtnToday);

        assertTrue(AppLauncher.visibleText(result).contains(result.getString(R.string.noFlightsFound)));
    }

    @Test
    public void aFollowedFlightOffersUnsubscribeAndFollowingItTwiceIsDuplicated() throws Exception {
        Fragment page = flightStatusPage("token-followed");
        Activity first = search(page, "779", R.id.rdBtnTomorrow);
        // Both result screens are opened before either subscribe, so the second still offers
        // ALERTS.
        Activity second = search(page, "779", R.id.rdBtnTomorrow);
        tapNotifyMe(first, ALERTS);

        // Subscribing again from the older screen also ends on UNSUBSCRIBE.
        tapNotifyMe(second, ALERTS);

        assertEquals(UNSUBSCRIBE, notifyMe(second).getText().toString());
        Activity third = search(page, "779", R.id.rdBtnTomorrow);
        tapNotifyMe(third, UNSUBSCRIBE);
        assertEquals(third.getString(R.string.unSubscribedSuccessfully), ShadowToast.getTextOfLatestToast());
        // A single unsubscribe is enough for a fresh search to offer ALERTS again.
        assertEquals(ALERTS, notifyMe(search(page, "779", R.id.rdBtnTomorrow)).getText().toString());
    }

    @Test
    public void arrivedAndCancelledFlightsOfferNoAlerts() throws Exception {
        Fragment page = flightStatusPage("token-arrived");

        Activity arrived = search(page, "777", R.id.rdBtnYesterday);
        Activity cancelled = search(page, "804", R.id.rdBtnTomorrow);

        assertTrue(AppLauncher.visibleText(arrived).contains("Arrived"));
        // Arrived and cancelled flights hide the notify button, so isShown is false.
        assertFalse(notifyMe(arrived).isShown());
        assertTrue(AppLauncher.visibleText(cancelled).contains("Canceled"));
        assertFalse(notifyMe(cancelled).isShown());
    }

    /** A returning user with that push token, from the start through the home pages to page 8. */
    private static Fragment flightStatusPage(String token) throws Exception {
        returningUser();
        StubServer.start();
        FragmentActivity main = (FragmentActivity) AppLauncher.start();
        // The token is set before page 8 opens.
        AppPreferences.setString("TOKEN", token, RuntimeEnvironment.getApplication());
        MainActivity.openMainActivityAtFragmentIndex(main, 8);
        AppLauncher.settle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Several flight status fragments may exist, so only the one marked visible to the
            // user counts as the page.
            if (fragment instanceof FlightStatusFragment && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        throw new AssertionError("page 8 is not the flight status page");
    }

    /** Types the flight number (none for a route), picks the day and checks the status. */
    private static Activity search(Fragment page, String flightNumber, int day) throws Exception {
        if (flightNumber != null) {
            ((EditText) page.requireView().findViewById(R.id.edtFlightNumber)).setText(flightNumber);
        }
        // day is the id of the Yesterday, Today or Tomorrow radio button.
        page.requireView().findViewById(day).performClick();
        page.requireView().findViewById(R.id.btnCheckStatus).performClick();
        return AppLauncher.settle();
    }

    /** Picks an airport as AirportsActivity returns it to the page. */
    private static void pick(Fragment page, int field, String code, String city) {
        page.requireView().findViewById(field).performClick();
        // AirportsActivity is never run. Its starting intent is taken from the shadow application,
        // and the result is built by hand.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AirportsActivity.class.getName(), picker.getComponent().getClassName());
        Airport airport = new Airport();
        airport.setCode(code);
        airport.setCityName(city);
        // Delivers RESULT_OK with the airport under AirportsActivity.KEY_AIRPORT, as the page
        // expects from the picker.
        shadowOf(page.requireActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AirportsActivity.KEY_AIRPORT, airport));
    }

    private static Button notifyMe(Activity activity) {
        // The list id depends on whether the screen is the followed flights list or a search
        // result.
        RecyclerView flights = activity.findViewById(activity instanceof ActivitySubscribedFlights
                ? R.id.recyclerViewSubscribedFlights : R.id.recyclerViewFlightStatusResult);
        // This always reads row 0, so tests that need row 1 reach it on their own.
        return flights.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnNotifyMe);
    }

    private static void tapNotifyMe(Activity activity, String offered) throws Exception {
        assertEquals(offered, notifyMe(activity).getText().toString());
        // The button is checked as shown because performClick would still run on a hidden button.
        assertTrue(notifyMe(activity).isShown());
        notifyMe(activity).performClick();
        AppLauncher.settle();
    }

    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, fromToday);
        // The English locale matches the dd MMM yyyy dates shown on the result screen.
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(calendar.getTime());
    }
}
