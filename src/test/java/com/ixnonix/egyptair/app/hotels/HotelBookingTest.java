/*
 * Drives hotel booking through its screens the way a user would, on the stub server, and checks
 * what each screen shows. The first test goes from the search screen through the terms, the city
 * picker, the paged hotel list, the details, the rooms and the confirmation form, with one refused
 * card number before an accepted one. The second test grants a location fix, searches near by,
 * then filters by stars and sorts by price. Results of screens started for a result are handed
 * back by hand with returnResult, and hotelNames reads every name the list's adapter holds, not
 * only the rows on screen.
 */
package com.ixnonix.egyptair.app.hotels;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.location.LocationHelper;
import com.ixnonix.egyptair.app.ui.activities.HotelBookingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.ixnonix.egyptair.app.AppLauncher.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotelBookingTest extends AppTest {

    /**
     * The Robolectric application that every Intent and shadow in this class is built on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test because LocationHelper.savedLocation is static; without
     * it, a fix saved by the near-by test would turn on near by for a test that runs later.
     */
    @Before
    @After
    public void forgetLocationFix() {
        LocationHelper.savedLocation = null;
    }

    @Test
    public void bookingRunsFromTheSearchToTheConfirmation() throws Exception {
        // A returning user skips any first-run screens, and the stub server answers the app's
        // requests for the rest of the test.
        returningUser();
        StubServer.start();
        Activity search = AppLauncher.startActivity(new Intent(app, HotelBookingActivity.class));
        // no location: the session starts without "near by"
        ShadowDialog.getLatestDialog().findViewById(R.id.txtNegativeButton).performClick();
        // Without a granted location permission the screen opens a dialog, so its negative button
        // must be tapped before the search form can be used.
        AppLauncher.settle();
        // The terms screen is checked and finished, and settle() then brings the search screen
        // back to the front.
        search.findViewById(R.id.txtTermsAndConditions).performClick();
        Activity terms = AppLauncher.settle();
        assertTrue(visibleText(terms).contains(terms.getString(R.string.hotelTermsText)));
        terms.finish();
        AppLauncher.settle();

        search.findViewById(R.id.edtSelectedCity).performClick();
        Activity cities = AppLauncher.settle();
        EditText city = cities.findViewById(R.id.edtSearchCity);
        // Typing "cai" and sending the IME search action runs the city search; the first row of
        // the result is then tapped.
        city.setText("cai");
        city.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppLauncher.settle();
        ((RecyclerView) cities.findViewById(R.id.recyclerViewHotelBookingCities)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The city screen finishes with its result, and the search field is filled only once that
        // result reaches the search screen.
        returnResult(search, cities);
        assertEquals("CAIRO", ((TextView) search.findViewById(R.id.edtSelectedCity)).getText().toString());

        search.findViewById(R.id.btnSearchHotels).performClick();
        RecyclerView hotels = AppLauncher.settle().findViewById(R.id.recyclerViewHotels);
        // The first page holds 10 hotels; scrolling far past its end loads the next page, so
        // position 10 exists only after the scroll.
        assertEquals(10, hotels.getAdapter().getItemCount());
        hotels.scrollBy(0, 100_000);
        AppLauncher.settle();
        assertEquals("Old Cairo Guesthouse", hotelNames(hotels).get(10));
        hotels.scrollBy(0, 100_000);
        // The second scroll lays out the new last row, so that
        // findViewHolderForAdapterPosition(10) returns a holder rather than null.
        hotels.findViewHolderForAdapterPosition(10).itemView.performClick();
        Activity details = AppLauncher.settle();
        assertTrue(visibleText(details).contains("3 Mar Girgis, Old Cairo, Cairo"));

        details.findViewById(R.id.btnSelectRooms).performClick();
        Activity rooms = AppLauncher.settle();
        // One tap on plus adds a room, and the confirmation screen then shows the total for that
        // choice.
        rooms.findViewById(R.id.imgPlus).performClick();
        rooms.findViewById(R.id.btnBookHotel).performClick();
        Activity confirm = AppLauncher.settle();
        assertTrue(visibleText(confirm).contains("240.0 USD"));
        type(confirm, R.id.edtFirstName, "Amira");
        type(confirm, R.id.edtLastName, "Hassan");
        type(confirm, R.id.edtPhone, "+20 100 555 0100");
        type(confirm, R.id.edtEmail, "amira@example.com");
        type(confirm, R.id.edtHolderName, "AMIRA HASSAN");
        // This card number is refused with a toast, which keeps the booking on the form; the
        // number typed later passes and is booked.
        type(confirm, R.id.edtCardNumber, "4111111111111112");
        type(confirm, R.id.edtSecurityCode, "123");
        ((Spinner) confirm.findViewById(R.id.spMonth)).setSelection(12);
        ((Spinner) confirm.findViewById(R.id.spYear)).setSelection(3);
        // The card type is picked from a MaterialDialog list, where the first row is tapped.
        confirm.findViewById(R.id.lnrCardType).performClick();
        AppLauncher.settle();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_contentRecyclerView))
                .getChildAt(0).performClick();
        confirm.findViewById(R.id.btnHotelConfirmBooking).performClick();
        AppLauncher.settle();
        assertEquals("The credit card number is not valid.", ShadowToast.getTextOfLatestToast());

        type(confirm, R.id.edtCardNumber, "4111111111111111");
        confirm.findViewById(R.id.btnHotelConfirmBooking).performClick();
        AppLauncher.settle();
        // A successful booking ends in a MaterialDialog whose title is the congratulations string.
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals(confirm.getString(R.string.congratulations), done.getTitleView().getText().toString());
    }

    @Test
    public void filterKeepsTheStarsAskedForNearByInTheOrderAskedFor() throws Exception {
        returningUser();
        StubServer.start();
        // Granting the permission and simulating a Cairo fix lets the search screen use the
        // location once near by is switched on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location cairo = new Location(LocationManager.GPS_PROVIDER);
        cairo.setLatitude(30.0444);
        cairo.setLongitude(31.2357);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(cairo);
        Activity search = AppLauncher.startActivity(new Intent(app, HotelBookingActivity.class));
        ((CompoundButton) search.findViewById(R.id.switchNearBy)).setChecked(true);
        search.findViewById(R.id.btnSearchHotels).performClick();
        Activity results = AppLauncher.settle();
        RecyclerView hotels = results.findViewById(R.id.recyclerViewHotels);
        assertEquals(10, hotels.getAdapter().getItemCount());
        // Near-by results show the distance label, which proves the location reached the search.
        assertTrue(visibleText(results).contains(results.getString(R.string.kmAway)));
        ImageView thumbnail = hotels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgHotel);
        // A BitmapDrawable in the thumbnail shows that the hotel image was fetched and decoded,
        // not merely that a placeholder is present.
        assertEquals(96, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        results.findViewById(R.id.txtFilterHotels).performClick();
        Activity filter = AppLauncher.settle();
        filter.findViewById(R.id.rdBtnPrice).performClick();
        filter.findViewById(R.id.rdBtnDescending).performClick();
        // Each tap on plus raises the star count by one, so four taps ask for that many stars.
        for (int stars = 0; stars < 4; stars++) {
            filter.findViewById(R.id.imgPlus).performClick();
        }
        filter.findViewById(R.id.fabDoneFilteringHotels).performClick();
        // The filter screen's result must be delivered before the list is filtered; the names are
        // then compared in order, cheapest last.
        returnResult(results, filter);
        assertEquals(Arrays.asList("Nile Garden Hotel", "Maadi Riverside", "Tahrir Square Suites", "Zamalek Palms", "Nasr City Plaza"),
                hotelNames(hotels));
    }

    /** Hands a finished screen's result to the screen that started it for a result, as Android would. */
    private static void returnResult(Activity caller, Activity finished) throws Exception {
        // Robolectric doesn't deliver a finished activity's result on its own; receiveResult calls
        // the caller's onActivityResult with the finished screen's result code and data, and
        // settle() lets the caller react.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppLauncher.settle();
    }

    /**
     * Sets the field's text directly, which fires its text watchers just as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The names the list's adapter shows, in order, on screen or not. */
    @SuppressWarnings("unchecked")
    private static List<String> hotelNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder of view type 0 that is bound off screen, so names
            // beyond the visible rows are read too.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.txtHotelTitle)).getText().toString());
        }
        return names;
    }
}
