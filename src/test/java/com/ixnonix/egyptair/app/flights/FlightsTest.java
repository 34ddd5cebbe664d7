/*
 * Provides the shared base for the flight tests. Before each test it sets up a returning user,
 * starts the stub server, empties the airports list, turns off the Egypt-only and partners
 * switches, clears the saved location, grants fine location and sets a Luxor GPS fix. The static
 * helpers wrap Robolectric so that every action ends with AppLauncher.settle(), and assertions
 * then read the screen on top. pick hands a finished screen's result back to its caller, and query
 * maps a booking address to the stub server's record.
 */
package com.ixnonix.egyptair.app.flights;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AirportsHelper;
import com.ixnonix.egyptair.app.helpers.EgyptAirPartnersHelper;
import com.ixnonix.egyptair.app.helpers.location.LocationHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerFragment;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import stubserver.FlightsService;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** A returning user in Luxor with the location permission, the app's helpers as a fresh start leaves them. */
abstract class FlightsTest extends AppTest {

    @Before
    public void returningUserInLuxor() throws Exception {
        returningUser();
        StubServer.start();
        // The helpers are singletons, so clearing here stops a test from reusing an airports list
        // loaded by an earlier test.
        AirportsHelper.getInstance().clearAirports();
        AirportsHelper.getInstance().setShouldDisplayOnlyEgyptAirports(false);
        EgyptAirPartnersHelper.getInstance().setShouldDisplayEgyptAirPartners(false);
        // Clearing the static field stops a location saved during an earlier test from being
        // reused.
        LocationHelper.savedLocation = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location luxor = new Location(LocationManager.GPS_PROVIDER);
        luxor.setLatitude(25.6872);
        luxor.setLongitude(32.6396);
        // Location is switched on and the Luxor fix becomes the last known GPS location. The
        // nearest-airport check relies on both.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, luxor);
    }

    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Returns the first fragment of the requested type. The activity must be a
        // FragmentActivity or the cast fails.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + activity);
    }

    /** Taps a view and lets the app settle; returns the screen on top. */
    static Activity tap(View view) throws Exception {
        view.performClick();
        return AppLauncher.settle();
    }

    /** Taps a view that ends a screen opened for a result, which goes back to the screen that asked, as Android does. */
    static Activity pick(Activity caller, Activity screen, View view) throws Exception {
        view.performClick();
        // Must run after the click so the screen's result code and data are already set. It passes
        // the screen's own starting intent so the caller can match the request.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return AppLauncher.settle();
    }

    /** The row of a list at a position, scrolled to. */
    static View row(Activity activity, int list, int position) throws Exception {
        RecyclerView recyclerView = activity.findViewById(list);
        // Scrolling and settling lay the row out first, because findViewHolderForAdapterPosition
        // gives null for a row that is not laid out.
        recyclerView.scrollToPosition(position);
        AppLauncher.settle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into the airports' search box; returns the first airport listed. */
    static View search(Activity airports, String text) throws Exception {
        ((EditText) airports.findViewById(R.id.edtSearchAirports)).setText(text);
        AppLauncher.settle();
        return row(airports, R.id.recyclerViewAirports, 0);
    }

    /** Picks a day on the calendar's date picker, as a tap on it does. */
    static void choose(Activity calendar, Calendar day) throws Exception {
        DatePickerFragment picker = fragment(calendar, DatePickerFragment.class);
        // Calls the picker's CalendarView listener directly with the Calendar fields.
        // Calendar.MONTH is zero-based and is passed unchanged, as the listener takes it.
        picker.onSelectedDayChange((CalendarView) picker.requireView(), day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        AppLauncher.settle();
    }

    static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over into the next month or year when the days run past the end of
        // one.
        day.add(Calendar.DATE, days);
        return day;
    }

    static String serverDate(Calendar day) {
        // A fixed English locale keeps the server form of two-digit month, two-digit day and
        // four-digit year whatever the device locale is.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(day.getTime());
    }

    static String loadedUrl(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.webViewGeneral)).getLastLoadedUrl();
    }

    /** The query the server keeps for the ENC token in a page's address. */
    static Map<String, String> query(String url) {
        // The regex keeps the text between ENC= and the next & or the end. An address without ENC=
        // is passed to the lookup whole.
        return FlightsService.query(url.replaceAll(".*ENC=([^&]*).*", "$1"));
    }
}
