/*
 * Runs end-to-end booking flows through the flight search page. Each flow ends in one of three
 * ways: a booking web page whose ENC token is looked up on the stub server, a dialog, or an error
 * toast. FlightsTest first places the user in Luxor with the location permission and resets the
 * airport and partner helpers. Its tap, pick, choose and search helpers then drive the screens,
 * and each returns the screen on top after settling. The private search(View) always accepts the
 * travel documents notice first, so tests receive the dialog that follows it.
 */
package com.ixnonix.egyptair.app.flights;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.dialogs.AirportTipDialog;
import com.ixnonix.egyptair.app.helpers.AirportsHelper;
import com.ixnonix.egyptair.app.helpers.EgyptAirPartnersHelper;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.ui.activities.MainActivity;
import com.ixnonix.egyptair.app.ui.activities.SpecialOfferBookFlightActivity;
import com.ixnonix.egyptair.app.ui.fragments.SearchFlightsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BookFlightTest extends FlightsTest {

    @Test
    public void booksARoundTripFromTheHomePage() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        // The home page's search fragment is found among MainActivity's fragments, and its view is
        // the root for every field lookup below.
        View page = fragment(main, SearchFlightsFragment.class).requireView();

        // the origin: the airport nearest to the location fix comes first, marked; searched by city
        Activity airports = tap(page.findViewById(R.id.rlvCityFrom));
        // Row 0 must be the airport nearest the Luxor fix set up in FlightsTest. Index 2 of the
        // relative compound drawables (start, top, end, bottom) is the end drawable that marks it.
        TextView nearest = row(airports, R.id.recyclerViewAirports, 0).findViewById(R.id.txtAirportCountry);
        assertEquals("Luxor, Egypt", nearest.getText().toString());
        assertNotNull(nearest.getCompoundDrawablesRelative()[2]);
        // main is passed as the caller because MainActivity started the airports screen for a
        // result, and pick hands that result back to it.
        pick(main, airports, search(airports, "cairo"));
        // the destination, searched by country
        airports = tap(page.findViewById(R.id.rlvCityTo));
        pick(main, airports, search(airports, "united states"));
        // the dates, two adults, business class
        Calendar departure = inDays(10);
        Calendar ret = inDays(24);
        Activity calendar = tap(page.findViewById(R.id.rlvDeparture));
        choose(calendar, departure);
        choose(calendar, ret);
        pick(main, calendar, calendar.findViewById(R.id.fabConfirmDate));
        // A single tap on plus yields the adultnum of 2 asserted below, so the stepper starts at
        // one adult.
        tap(page.findViewById(R.id.stepperAdults).findViewById(R.id.imgPlus));
        tap(page.findViewById(R.id.rdBtnBusiness));

        // the travel documents notice, then the route's tip, whose terms must be accepted
        Dialog tip = search(page);
        // The tip joins the origin's line and the destination's line with a newline.
        assertEquals("Flights from Cairo leave from Terminal 3: be at the airport three hours before departure.\n"
                + "Flights to New York arrive at JFK Terminal 1.", ((TextView) tip.findViewById(R.id.txtAirportTips)).getText().toString());
        // Confirm stays disabled until the terms radio button is tapped.
        assertFalse(tip.findViewById(R.id.btnConfirmTip).isEnabled());
        tap(tip.findViewById(R.id.rdBtnTermsAndConditions));
        Activity web = tap(tip.findViewById(R.id.btnConfirmTip));

        String url = loadedUrl(web);
        assertTrue(url, url.startsWith("https://booking.airline.example/plnext/airlineDX/Override.action?ENC="));
        // The fields checked below come from the stub server's record for the address's ENC token,
        // not from the address itself.
        Map<String, String> query = query(url);
        // All eleven fields are joined in a fixed order, so one assertion checks them all. The
        // dates use the server's MM/dd/yyyy form for 10 and 24 days ahead, and 2 0 0 are adults,
        // children and infants.
        assertEquals("CAI JFK R " + serverDate(departure) + " " + serverDate(ret) + " 2 0 0 B English Egypt",
                String.join(" ", query.get("airportabbrv_from"), query.get("airportabbrv_to"), query.get("triptype"),
                        query.get("strdeparturedate"), query.get("strarrivaldate"), query.get("adultnum"), query.get("childnum"),
                        query.get("infantnum"), query.get("classtype"), query.get("lang"), query.get("countryname")));
    }

    @Test
    public void roundTripNeedsAReturnDate() throws Exception {
        // Opens the special-offer booking screen with LXR and FRA, built by airport().
        Activity booking = book("LXR", "FRA");
        View page = fragment(booking, SearchFlightsFragment.class).requireView();
        // Switching to one way and back to round trip leaves no return date: the label shows the
        // placeholder and search is disabled.
        tap(page.findViewById(R.id.rdBtnOneWay));
        tap(page.findViewById(R.id.rdBtnRoundTrip));
        assertEquals(booking.getString(R.string.selectDate), ((TextView) page.findViewById(R.id.txtReturn)).getText().toString());
        assertFalse(page.findViewById(R.id.btnSearchFlights).isEnabled());

        Activity calendar = tap(page.findViewById(R.id.rlvReturn));
        // With no return date, confirming keeps the calendar on top and only shows the toast.
        assertSame(calendar, tap(calendar.findViewById(R.id.fabConfirmDate)));
        assertEquals(booking.getString(R.string.pleaseSelectReturnDate), ShadowToast.getTextOfLatestToast());
        choose(calendar, inDays(3));
        pick(booking, calendar, calendar.findViewById(R.id.fabConfirmDate));
        // The return label uses the pattern EEE, dd MMM in the default locale, so it shows the
        // weekday, day and short month of the date three days ahead.
        assertEquals(new SimpleDateFormat("EEE, dd MMM").format(inDays(3).getTime()), ((TextView) page.findViewById(R.id.txtReturn)).getText().toString());
        assertTrue(page.findViewById(R.id.btnSearchFlights).isEnabled());
    }

    @Test
    public void domesticRouteAsksForTheAgreementFirst() throws Exception {
        // CAI to HRG is a route within Egypt. After the travel notice it shows the domestic
        // agreement dialog instead of the tip.
        Activity booking = book("CAI", "HRG");
        View page = fragment(booking, SearchFlightsFragment.class).requireView();
        MaterialDialog domestic = (MaterialDialog) search(page);
        assertEquals(booking.getString(R.string.domesticTextBookingDueToTheSpreadOfCovid19), ((TextView) domestic.getContentView()).getText().toString());
        // Declining leaves the booking screen on top, and the agreement stays the latest dialog,
        // so no tip dialog has opened.
        assertSame(booking, tap(domestic.getActionButton(DialogAction.NEGATIVE)));
        assertSame(domestic, ShadowDialog.getLatestDialog());

        // Searching again shows the agreement afresh, and accepting it leads on to the
        // AirportTipDialog.
        tap(((MaterialDialog) search(page)).getActionButton(DialogAction.POSITIVE));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AirportTipDialog);
    }

    @Test
    public void egyptOnlyOriginsKeptListAndPartnersLinkAsConfigured() throws Exception {
        // Both switches live on singletons and are set before launch. FlightsTest turns them off
        // again before the next test.
        AirportsHelper.getInstance().setShouldDisplayOnlyEgyptAirports(true);
        EgyptAirPartnersHelper.getInstance().setShouldDisplayEgyptAirPartners(true);
        MainActivity main = (MainActivity) AppLauncher.start();
        View page = fragment(main, SearchFlightsFragment.class).requireView();

        Activity airports = tap(page.findViewById(R.id.rlvCityFrom));
        // London is refused as an origin: tapping it keeps the airports screen on top and shows
        // the Egypt-only dialog.
        assertSame(airports, tap(search(airports, "london")));
        assertEquals(main.getString(R.string.egyptOnlyAirports), ((TextView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView()).getText().toString());
        pick(main, airports, search(airports, "hurghada"));
        // the list loaded once serves the destinations, without the origin, with the server out of reach
        System.setProperty("app.server", "http://127.0.0.1:1");
        airports = tap(page.findViewById(R.id.rlvCityTo));
        // Destinations are not limited to Egypt, so London's Heathrow is listed.
        assertEquals("Heathrow Airport", ((TextView) search(airports, "london").findViewById(R.id.txtAirport)).getText().toString());
        ((TextView) airports.findViewById(R.id.edtSearchAirports)).setText("hurghada");
        AppLauncher.settle();
        assertEquals(main.getString(R.string.noAirportsFound), ((TextView) airports.findViewById(R.id.txtAirportsError)).getText().toString());
        airports.finish();
        StubServer.start();

        Activity web = tap(page.findViewById(R.id.txtPartners));
        // The partners link opens the address the helper builds for en and EG.
        assertEquals(EgyptAirPartnersHelper.getPartnersURL("en", "EG"), loadedUrl(web));
    }

    @Test
    public void youthFaresOpenTheAddressTheServerAnswers() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        View page = fragment(main, SearchFlightsFragment.class).requireView();
        Activity airports = tap(page.findViewById(R.id.rlvCityFrom));
        pick(main, airports, search(airports, "cairo"));
        airports = tap(page.findViewById(R.id.rlvCityTo));
        pick(main, airports, search(airports, "london"));
        // The youth steppers show for the Cairo to London route, and one youth is added on top of
        // the default adult.
        assertTrue(page.findViewById(R.id.lnrYouthPaxSteppers).isShown());
        tap(page.findViewById(R.id.stepperPaxYouth).findViewById(R.id.imgPlus));
        Activity web = tap(search(page).findViewById(R.id.btnConfirmTip));

        String url = loadedUrl(web);
        // A youth booking carries ENCT=1 and SITE=YOUTHFARES right after the token.
        assertTrue(url, url.matches("https://booking\\.airline\\.example/plnext/airlineDX/Override\\.action\\?ENC=\\w+&ENCT=1&SITE=YOUTHFARES&.*"));
        assertEquals("1 1", query(url).get("adultnum") + " " + query(url).get("youthnum"));
    }

    @Test
    public void anAirportTheServerDoesNotKnowGetsTheErrorMessage() throws Exception {
        // ZZZ is a code the stub server does not know. The search stays on the booking screen and
        // shows the general error toast.
        Activity booking = book("ZZZ", "JFK");
        search(fragment(booking, SearchFlightsFragment.class).requireView());

        assertSame(booking, AppLauncher.settle());
        assertEquals(booking.getString(R.string.UnfortunatelyErrorOccured), ShadowToast.getTextOfLatestToast());
    }

    /** The booking screen of a special offer from one airport to another. */
    private static Activity book(String from, String to) throws Exception {
        // The extras are keyed as SpecialOfferBookFlightActivity reads them: key_airport_from and
        // key_airport_to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialOfferBookFlightActivity.class)
                .putExtra("key_airport_from", airport(from))
                .putExtra("key_airport_to", airport(to));
        return AppLauncher.startActivity(intent);
    }

    private static Airport airport(String code) {
        // Builds the airport from JSON with the stub server's Gson. Only Code and CityName are
        // set, and both hold the code.
        return StubServer.GSON.fromJson("{\"Code\":\"" + code + "\",\"CityName\":\"" + code + "\"}", Airport.class);
    }

    /** Taps search and accepts the travel documents notice; returns the dialog shown next. */
    private static Dialog search(View page) throws Exception {
        tap(page.findViewById(R.id.btnSearchFlights));
        // The first dialog after a search is the travel documents MaterialDialog, and its positive
        // button accepts it.
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        return ShadowDialog.getLatestDialog();
    }
}
