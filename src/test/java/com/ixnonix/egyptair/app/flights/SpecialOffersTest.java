/*
 * Checks the special offers page, the pager's second item, against the stub server. It covers the
 * default city list with pictures, choosing departure and destination cities, a pair with no
 * offers, an offer's details screen and booking from it, and a failed load. offersPage swipes the
 * pager to the page. The private choose taps a city by its text, unlike FlightsTest's calendar
 * choose, and cityRows and offers read row texts through Screens.
 */
package com.ixnonix.egyptair.app.flights;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.info.Screens;
import com.ixnonix.egyptair.app.ui.activities.MainActivity;
import com.ixnonix.egyptair.app.ui.activities.SpecialOfferBookFlightActivity;
import com.ixnonix.egyptair.app.ui.activities.SpecialOfferDetailsActivity;
import com.ixnonix.egyptair.app.ui.fragments.SearchFlightsFragment;
import com.ixnonix.egyptair.app.ui.fragments.SpecialOffersFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** J5: the special offers of home page 1, their cities, one offer in full and its booking. */
public class SpecialOffersTest extends FlightsTest {

    @Test
    public void homePageListsTheOffersFromTheFirstDepartureCityWithTheirPictures() throws Exception {
        Activity main = offersPage();

        // With no city chosen, departure starts at Cairo and destination at All cities.
        assertEquals("Cairo", text(main, R.id.txtOfferCountryFrom));
        assertEquals(main.getString(R.string.allCities), text(main, R.id.txtOfferCountryTo));
        // London appears twice because two offers go there, told apart by their prices below.
        assertEquals(List.of("Dubai", "Frankfurt", "London", "London"), offers(main, R.id.txtCityName));
        assertEquals(List.of("EGP 9,800", "EGP 16,900", "EGP 18,500", "EGP 61,000"), offers(main, R.id.txtPrice));
        // The picture is checked by its bitmap width, which only holds once the image has been
        // loaded into the view.
        assertEquals(160, picture(Screens.row(main, R.id.recyclerViewSpecialOffers, 0).findViewById(R.id.imgSpecialOffer)));
    }

    @Test
    public void citiesChosenOnTheirListsReloadTheOffers() throws Exception {
        Activity main = offersPage();

        Activity cities = tap(main.findViewById(R.id.rlvOfferCityFrom));
        assertEquals(List.of("Cairo", "Hurghada", "Luxor"), cityRows(cities));
        choose(cities, "Cairo");
        cities = tap(main.findViewById(R.id.rlvOfferCityTo));
        // The destinations begin with All cities, followed by the cities that have offers from
        // Cairo.
        assertEquals(List.of(main.getString(R.string.allCities), "Dubai", "Frankfurt", "London"), cityRows(cities));
        ((EditText) cities.findViewById(R.id.edtSearchOfferCities)).setText("LON");
        AppLauncher.settle();
        assertEquals(List.of("London"), cityRows(cities));
        choose(cities, "London");

        assertEquals("London", text(main, R.id.txtOfferCountryTo));
        // After choosing London, only the two London offers remain.
        assertEquals(List.of("EGP 18,500", "EGP 61,000"), offers(main, R.id.txtPrice));
    }

    @Test
    public void aPairWithoutOffersShowsNoneUntilAllCitiesIsChosen() throws Exception {
        Activity main = offersPage();
        // Destination London is chosen first, and then departure Hurghada.
        choose(tap(main.findViewById(R.id.rlvOfferCityTo)), "London");
        // the destination stays when another departure city is chosen
        choose(tap(main.findViewById(R.id.rlvOfferCityFrom)), "Hurghada");

        // Hurghada to London has no offers, so the error text shows and the list is hidden.
        assertEquals(main.getString(R.string.noSpecialOffersFound), text(main, R.id.txtErrorSpecialOffers));
        assertEquals(View.GONE, main.findViewById(R.id.recyclerViewSpecialOffers).getVisibility());

        Activity cities = tap(main.findViewById(R.id.rlvOfferCityTo));
        // From Hurghada only Frankfurt is offered, yet London remained chosen until now.
        assertEquals(List.of(main.getString(R.string.allCities), "Frankfurt"), cityRows(cities));
        choose(cities, main.getString(R.string.allCities));
        assertEquals(main.getString(R.string.allCities), text(main, R.id.txtOfferCountryTo));
        // Going back to All cities restores Frankfurt's offer and hides the error.
        assertEquals(List.of("Frankfurt"), offers(main, R.id.txtCityName));
        assertEquals(View.GONE, main.findViewById(R.id.txtErrorSpecialOffers).getVisibility());
    }

    @Test
    public void anOfferInFullBooksItsRoute() throws Exception {
        Activity main = offersPage();
        // Row 2 is the first London offer in the order Dubai, Frankfurt, London, London.
        Activity details = Screens.tapRow(main, R.id.recyclerViewSpecialOffers, 2);
        assertEquals(SpecialOfferDetailsActivity.class, details.getClass());
        assertEquals("From Cairo To London", text(details, R.id.txtOfferDetailsCityName));
        assertEquals("EGP 18,500", text(details, R.id.txtOfferPrice));
        assertEquals("QLOWEG1", text(details, R.id.txtOfferFare));
        assertEquals("No show: EGP 2,500", text(details, R.id.txtOfferNoShow));
        assertEquals(160, picture(details.findViewById(R.id.imgOfferDetails)));

        Activity booking = tap(details.findViewById(R.id.btnBookFlight));
        assertEquals(SpecialOfferBookFlightActivity.class, booking.getClass());
        // The booking screen takes both airports from the offer, showing the code and the city
        // name of each.
        assertEquals("CAI Cairo LHR London", String.join(" ", text(booking, R.id.txtAirportFrom), text(booking, R.id.txtCountryFrom),
                text(booking, R.id.txtAirportTo), text(booking, R.id.txtCountryTo)));
        tap(fragment(booking, SearchFlightsFragment.class).requireView().findViewById(R.id.btnSearchFlights));
        // Accepts the travel documents notice by hand, as BookFlightTest's search does, before the
        // tip's confirm is tapped.
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Map<String, String> query = query(loadedUrl(tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmTip))));
        assertEquals("CAI LHR R", String.join(" ", query.get("airportabbrv_from"), query.get("airportabbrv_to"), query.get("triptype")));
    }

    @Test
    public void offersNotLoadedShowTheError() throws Exception {
        // The server is taken down before launch, so loading the offers fails and shows the
        // no-connection text.
        Screens.serverDown();

        Activity main = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        assertEquals(main.getString(R.string.error_no_internet_connection), text(main, R.id.txtErrorSpecialOffers));
    }

    /** Starts the app and swipes to the special offers page. */
    private static Activity offersPage() throws Exception {
        Activity main = AppLauncher.start();
        ((ViewPager) main.findViewById(R.id.pagerMain)).setCurrentItem(1);
        AppLauncher.settle();
        return main;
    }

    /** Taps the city on the cities' list, which goes back to the offers. */
    private static void choose(Activity cities, String city) throws Exception {
        // Clicks by the city's text anywhere in the window, so the match works on a list that the
        // search box has filtered.
        AppLauncher.click(cities.getWindow().getDecorView(), city);
        AppLauncher.settle();
    }

    private static List<String> cityRows(Activity cities) {
        return Screens.rows(cities, R.id.recyclerViewOfferCities, R.id.txtSpecialOfferCity);
    }

    private static List<String> offers(Activity main, int textId) {
        return Screens.rows(main, R.id.recyclerViewSpecialOffers, textId);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The width of the picture the image view shows. */
    private static int picture(ImageView image) {
        // Fails with a cast error while the view holds any drawable other than a BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }
}
