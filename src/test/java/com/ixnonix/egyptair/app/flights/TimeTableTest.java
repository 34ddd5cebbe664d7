/*
 * Opens the timetable from the menu, picks Luxor to Dubai one way, and checks both the timetable
 * address and the query the stub server kept for its ENC token. It relies on FlightsTest's setup
 * and helpers, and it passes the timetable as the caller to pick because the timetable started the
 * airports screen.
 */
package com.ixnonix.egyptair.app.flights;

import android.app.Activity;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.MenuItem;
import com.ixnonix.egyptair.app.ui.activities.TimeTableActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TimeTableTest extends FlightsTest {

    @Test
    public void showsTheTimetableFromTheMenu() throws Exception {
        Activity main = AppLauncher.start();
        Activity menu = tap(main.findViewById(R.id.fabMenu));
        // MenuItem.TIMETABLE serves as the row's adapter position.
        Activity timetable = tap(row(menu, R.id.recyclerViewMenu, MenuItem.TIMETABLE));
        assertEquals(TimeTableActivity.class, timetable.getClass());

        Activity airports = tap(timetable.findViewById(R.id.rlvCityFrom));
        pick(timetable, airports, search(airports, "luxor"));
        airports = tap(timetable.findViewById(R.id.rlvCityTo));
        pick(timetable, airports, search(airports, "dubai"));
        tap(timetable.findViewById(R.id.rdBtnOneWay));
        Activity web = tap(timetable.findViewById(R.id.btnShowFlights));

        String url = loadedUrl(web);
        assertTrue(url, url.matches("https://onlinebooking\\.airline\\.example/plnext/airlineDX/Override\\.action\\?ENC=\\w+&LANGUAGE=GB&.*EMBEDDED_TRANSACTION=TimeTable"));
        Map<String, String> query = query(url);
        // No date is picked, so departure is expected to be tomorrow, and O follows the one-way
        // choice.
        assertEquals("LXR DXB O " + serverDate(inDays(1)) + " English Egypt", String.join(" ", query.get("from"), query.get("to"),
                query.get("flighttype"), query.get("departuredate"), query.get("lang"), query.get("country")));
        // A one-way search sends no returndate key at all.
        assertFalse(query.containsKey("returndate"));
    }
}
