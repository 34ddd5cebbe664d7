/*
 * Checks the airport lounges, both on page 7 of the home pager and on the lounges screen opened
 * from the menu. The location helpers set a last known fix, with or without the permission
 * granted, which decides the nearest airport; without a location the screen falls back to Cairo.
 * Later tests pick another airport and airline through pickers where a tap on a stale row is
 * ignored, search lounges by name, and show the error text for an airport without lounges or a
 * refused token. The rows are read through adapter-built holders, so lounges off screen count.
 */
package com.ixnonix.egyptair.app.lounges;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AirportsHelper;
import com.ixnonix.egyptair.app.helpers.location.LocationHelper;
import com.ixnonix.egyptair.app.info.Screens;
import com.ixnonix.egyptair.app.ui.activities.LoungesActivity;
import com.ixnonix.egyptair.app.ui.activities.LoungesFacilitiesActivity;
import com.ixnonix.egyptair.app.ui.activities.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.LoungeService;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the lounges of an airport, on home page 7 and on the lounges screen from the menu. */
public class LoungesTest extends AppTest {

    @Before
    public void returningUserWithAFreshStart() throws Exception {
        // The airports cache in AirportsHelper and the saved location are static, so they are
        // reset here to keep one test's airport out of the next.
        returningUser();
        StubServer.start();
        AirportsHelper.getInstance().clearAirports();
        AirportsHelper.getInstance().setShouldDisplayOnlyEgyptAirports(false);
        LocationHelper.savedLocation = null;
    }

    @Test
    public void homePageListsTheLoungesAtTheNearestAirportWithLogosAndFacilities() throws Exception {
        // Only the fix is set here, not the permission, so the page must first ask for it.
        fixAt(51.47, -0.45);
        Activity home = AppLauncher.start();
        // the page asks for the location: its explanation, then Android's request, granted
        AppLauncher.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.cont));
        // After the explanation dialog, the activity's last permission request must be for the
        // fine location alone.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric doesn't answer permission requests, so the grant is made and then fed back
        // to the activity by hand.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ((ViewPager) home.findViewById(R.id.pagerMain)).setCurrentItem(7);
        AppLauncher.settle();

        // The fix near Heathrow makes it the nearest airport, and the airline line shows the
        // calling airline.
        assertEquals("Heathrow Airport", text(home, R.id.txtAirport));
        assertEquals("Home Airline", text(home, R.id.txtAirline));
        RecyclerView lounges = home.findViewById(R.id.recyclerViewLounges);
        assertEquals(List.of("Heathrow Partner Lounge", "Rhine Airways Lounge"), names(lounges));
        View first = lounges.getChildAt(0);
        assertEquals("Terminal: 2\nFloor: 3\n", text(first, R.id.txtLoungeLocationValue));
        assertEquals("Open daily 05:30 - 22:00", text(first, R.id.txtLoungeHoursValue));
        ImageView logo = first.findViewById(R.id.imgAirlineLogo);
        // A BitmapDrawable in the logo view shows that the airline logo was fetched and decoded.
        assertEquals(48, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        // The second lounge has no facilities, so its facilities link is gone.
        assertEquals(View.GONE, row(lounges, 1).findViewById(R.id.txtFacilities).getVisibility());

        AppLauncher.click(first, home.getString(R.string.Facilities));
        Activity facilities = AppLauncher.settle();
        assertEquals(LoungesFacilitiesActivity.class, facilities.getClass());
        // The visible text is passed as the assertion message, so a failure shows what the
        // facilities screen said.
        assertTrue(AppLauncher.visibleText(facilities), AppLauncher.visibleText(facilities).endsWith("Wi-Fi | Showers"));
    }

    @Test
    public void menuOpensTheLoungesOfTheNearestAirportThenOfAPickedAirportAndAirline() throws Exception {
        // Here both the permission and a Dubai fix are set, so no dialog comes up and the lounges
        // screen opens on the nearest airport.
        at(25.25, 55.36);
        Activity home = AppLauncher.start();
        home.findViewById(R.id.fabMenu).performClick();
        Activity menu = AppLauncher.settle();
        assertEquals(MenuActivity.class, menu.getClass());
        RecyclerView items = menu.findViewById(R.id.recyclerViewMenu);
        // Menu row 6 may be off screen, so it is scrolled to and laid out before its holder is
        // looked up.
        items.scrollToPosition(6);
        AppLauncher.settle();
        items.findViewHolderForAdapterPosition(6).itemView.performClick();
        Activity screen = AppLauncher.settle();
        assertEquals(LoungesActivity.class, screen.getClass());
        assertEquals(List.of("Dubai Partner Lounge"), names(screen.findViewById(R.id.recyclerViewLounges)));

        screen.findViewById(R.id.rlvAirport).performClick();
        Activity airports = AppLauncher.settle();
        // The first row shown is tapped while the search's change is still pending; the picker
        // must stay open, proving that such a tap is ignored.
        Screens.rowBeforeLayout(airports, R.id.edtSearchAirports, "frankfurt", R.id.recyclerViewAirports).performClick();
        assertEquals(airports, AppLauncher.settle()); // a tap before the list is laid out again is ignored
        ((RecyclerView) airports.findViewById(R.id.recyclerViewAirports)).getChildAt(0).performClick();
        assertEquals(screen, AppLauncher.settle());
        assertEquals("Frankfurt Airport", text(screen, R.id.txtAirport));
        assertEquals(List.of("Frankfurt Gold Lounge", "Frankfurt Business Lounge"), names(screen.findViewById(R.id.recyclerViewLounges)));

        screen.findViewById(R.id.rlvAirline).performClick();
        Activity airlines = AppLauncher.settle();
        Screens.rowBeforeLayout(airlines, R.id.edtSearchAirlines, "bosporus", R.id.recyclerViewAirlines).performClick();
        assertEquals(airlines, AppLauncher.settle());
        // The airline is picked by its visible text rather than by position.
        AppLauncher.click(airlines.getWindow().getDecorView(), "Bosporus Airways");
        assertEquals(screen, AppLauncher.settle());
        assertEquals("Bosporus Airways", text(screen, R.id.txtAirline));
    }

    @Test
    public void withoutTheLocationTheLoungesAreCairosTheCallingAirlinesFirst() throws Exception {
        Activity screen = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), LoungesActivity.class));
        // With no permission granted the screen explains first; "not now" leaves it with no
        // location, so Cairo is used.
        AppLauncher.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.not_now));
        AppLauncher.settle();

        assertEquals("Cairo International Airport", text(screen, R.id.txtAirport));
        assertEquals(List.of("Cairo Business Lounge", "Cairo First Class Lounge", "Terminal 2 Partner Lounge"),
                names(screen.findViewById(R.id.recyclerViewLounges)));
    }

    @Test
    public void anAirportWithoutLoungesSaysSo() throws Exception {
        // A fix near Luxor picks an airport with no lounges, so the list is hidden and the error
        // line says so.
        at(25.69, 32.64);
        Activity screen = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), LoungesActivity.class));

        assertEquals("Luxor International Airport", text(screen, R.id.txtAirport));
        assertFalse(screen.findViewById(R.id.recyclerViewLounges).isShown());
        assertEquals(screen.getString(R.string.noLoungesFound), text(screen, R.id.txtErrorLoungesList));
    }

    @Test
    public void aRefusedTokenShowsAnErrorAndNoLounges() throws Exception {
        at(30.12, 31.41);
        // Swaps the first client's secret in the stub server's CLIENTS, so the app's token request
        // is refused.
        String id = LoungeService.CLIENTS.keySet().iterator().next();
        String secret = LoungeService.CLIENTS.put(id, "a new secret");
        try {
            Activity screen = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), LoungesActivity.class));

            assertEquals("Cairo International Airport", text(screen, R.id.txtAirport));
            assertFalse(screen.findViewById(R.id.recyclerViewLounges).isShown());
            assertEquals(screen.getString(R.string.somethingWrong), text(screen, R.id.txtErrorLoungesList));
        } finally {
            // CLIENTS is static and shared by the other tests, so the old secret is put back even
            // when an assertion fails.
            LoungeService.CLIENTS.put(id, secret);
        }
    }

    @Test
    public void searchKeepsTheLoungesWhoseNameHoldsTheText() throws Exception {
        at(30.12, 31.41);
        Activity screen = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), LoungesActivity.class));
        EditText search = screen.findViewById(R.id.edtSearchLounges);
        RecyclerView lounges = screen.findViewById(R.id.recyclerViewLounges);

        // The search ignores case and the surrounding spaces, leaving the two lounges whose names
        // hold the text.
        search.setText(" CAIRO ");
        AppLauncher.settle();
        assertEquals(List.of("Cairo Business Lounge", "Cairo First Class Lounge"), names(lounges));
        // The facilities link in the stale row is tapped before the new list is laid out; the
        // screen must stay in front, and the search still applies.
        Screens.rowBeforeLayout(screen, R.id.edtSearchLounges, "first", R.id.recyclerViewLounges).findViewById(R.id.txtFacilities).performClick();
        assertEquals(screen, AppLauncher.settle());
        assertEquals(List.of("Cairo First Class Lounge"), names(lounges));
        search.setText("");
        AppLauncher.settle();
        // Clearing the search brings back all three Cairo lounges.
        assertEquals(3, names(lounges).size());
    }

    /** The app may use the location, and the device has a fix there. */
    private static void at(double latitude, double longitude) {
        // Grants the permission, so no explanation or request dialog appears before the fix is
        // read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fixAt(latitude, longitude);
    }

    /** The device has a location fix there. */
    private static void fixAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Location is turned on and the fix becomes the GPS provider's last known location, which
        // is what the app reads.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The names of the lounges listed. */
    private static List<String> names(RecyclerView lounges) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lounges.getAdapter().getItemCount(); i++) {
            // Each name comes from a holder built for that position, so lounges past the visible
            // rows are included.
            names.add(text(row(lounges, i), R.id.txtLoungeName));
        }
        return names;
    }

    /** A row of the list as its adapter makes it, shown or not. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A fresh holder of the position's own view type, bound off screen and never attached to
        // the list.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row.itemView;
    }
}
