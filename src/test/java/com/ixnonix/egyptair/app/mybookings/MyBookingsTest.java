/*
 * Checks the booking lookup on the home page's pager index 6. lookUp types the last name and
 * reservation number and clicks search without settling, and each test then settles to see which
 * screen is in front. A found booking opens WebViewActivity on the booking site's override action,
 * and its ENC parameter holds the lookup query in URL-safe Base64. An unknown booking leaves
 * MainActivity in front with the generic error toast.
 */
package com.ixnonix.egyptair.app.mybookings;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.ui.activities.MainActivity;
import com.ixnonix.egyptair.app.ui.activities.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyBookingsTest extends AppTest {

    @Before
    public void start() throws Exception {
        StubServer.start();
        returningUser();
    }

    /** Home page 6: the booking of that name and number opens on the booking site, for the chosen country and language. */
    @Test
    public void homePageOpensTheBookingOnTheBookingSite() throws Exception {
        lookUp("hassan", "qx7t2m");

        Activity page = AppLauncher.settle();
        assertEquals(WebViewActivity.class, page.getClass());
        Uri url = Uri.parse(shadowOf((WebView) page.findViewById(R.id.webViewGeneral)).getLastLoadedUrl());
        // The query string is cut off so only the base address is compared; the parameters are
        // checked one by one below.
        assertEquals("https://booking.airline.example/plnext/airlineDX/Override.action", url.toString().replaceAll("\\?.*", ""));
        assertEquals("GB", url.getQueryParameter("LANGUAGE"));
        assertEquals("RetrievePNR", url.getQueryParameter("EMBEDDED_TRANSACTION"));
        // The decoded query shows the inputs upper-cased ("qx7t2m" becomes QX7T2M). Country and
        // language travel as names here, while the outer LANGUAGE parameter carries the code GB.
        String booking = new String(Base64.getUrlDecoder().decode(url.getQueryParameter("ENC")), StandardCharsets.UTF_8);
        assertEquals("REC_LOC=QX7T2M&DIRECT_RETRIEVE_LASTNAME=HASSAN&COUNTRY=Egypt&LANG=English", booking);
    }

    @Test
    public void unknownBookingShowsTheErrorAndStaysOnThePage() throws Exception {
        Activity main = lookUp("Hassan", "LK93RP");

        assertEquals(MainActivity.class, AppLauncher.settle().getClass());
        assertEquals(main.getString(R.string.UnfortunatelyErrorOccured), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the MainActivity that was typed into, not a settled activity, so callers can read
     * its strings and do the settle themselves.
     */
    private static Activity lookUp(String lastName, String reservationNumber) throws Exception {
        Activity main = AppLauncher.start();
        MainActivity.openMainActivityAtFragmentIndex(main, 6);
        // Settles so the pager has reached the booking page before the fields are looked up and
        // filled.
        AppLauncher.settle();
        ((EditText) main.findViewById(R.id.edtMyBookingsLastName)).setText(lastName);
        ((EditText) main.findViewById(R.id.edtReservationNumber)).setText(reservationNumber);
        main.findViewById(R.id.btnMyBookings).performClick();
        return main;
    }
}
