/*
 * Drives the app under Robolectric against the stub server and checks that the check-in button,
 * the e-upgrade button and each row of the check-in info list open WebViewActivity on the expected
 * address. Before each test, start() starts the stub server and then sets up a returning user.
 * Each tap is followed by AppLauncher.settle(), which returns the screen then on top, and pageOf
 * reads the last URL that screen's WebView was asked to load.
 */
package com.ixnonix.egyptair.app.checkin;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.ui.activities.CheckInInfoActivity;
import com.ixnonix.egyptair.app.ui.activities.MainActivity;
import com.ixnonix.egyptair.app.ui.activities.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CheckInAndUpgradeTest extends AppTest {

    /**
     * Shared prefix of every expected address. Note that the check-in page carries Country=Egypt
     * while the e-upgrade page carries Country=EG.
     */
    private static final String SITE = "https://www.airline.example/en";

    @Before
    public void start() throws Exception {
        StubServer.start();
        returningUser();
    }

    /** Home pages 3 and 4 open their pages for the chosen language (en) and country (Egypt, EG). */
    @Test
    public void homePagesOpenCheckInAndUpgradePages() throws Exception {
        Activity main = AppLauncher.start();
        MainActivity.openMainActivityAtFragmentIndex(main, 3);
        AppLauncher.settle();
        main.findViewById(R.id.btnCheckIn).performClick();
        assertEquals(SITE + "/Book/Pages/check-in.aspx?lang=en&Country=Egypt", pageOf(AppLauncher.settle()));

        // The same main activity is reused to move to page 4 after the check-in page has opened.
        MainActivity.openMainActivityAtFragmentIndex(main, 4);
        AppLauncher.settle();
        main.findViewById(R.id.btnEUpgrade).performClick();
        assertEquals(SITE + "/Book/Pages/e-upgrade.aspx?lang=en&Country=EG", pageOf(AppLauncher.settle()));
    }

    @Test
    public void checkInInfoListsItsThreePages() throws Exception {
        Activity info = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), CheckInInfoActivity.class));
        RecyclerView list = info.findViewById(R.id.recyclerView);
        // Exactly three rows must exist before the loop taps them by adapter position 0 to 2.
        assertEquals(3, list.getAdapter().getItemCount());
        String[] pages = {"/fly/check-in/Pages/check-in-guide.aspx", "/fly/Pages/check-in-times.aspx", "/fly/check-in/Pages/web-check-in.aspx"};
        for (int i = 0; i < pages.length; i++) {
            // findViewHolderForAdapterPosition gives null for a row that is not laid out, so all
            // three rows must fit on screen for this tap to work.
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            Activity page = AppLauncher.settle();
            assertEquals(SITE + "/_layouts/15/ea/mobilecontent.aspx?PageURL=en" + pages[i], pageOf(page));
            // Finishing the web page and settling returns to the info list, so the next iteration
            // taps a row on the list screen and not on the page.
            page.finish();
            AppLauncher.settle();
        }
    }

    private static String pageOf(Activity activity) {
        // Fails with a clear assertion if the tap opened some other screen, before the view is
        // cast to WebView.
        assertEquals(WebViewActivity.class, activity.getClass());
        return shadowOf((WebView) activity.findViewById(R.id.webViewGeneral)).getLastLoadedUrl();
    }
}
