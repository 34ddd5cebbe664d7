/*
 * Starts the home screen on the stub server and checks three things: its nine pager pages, that
 * the campaign dialog and partners link appear by default but not after France is saved as the
 * country, and that the page list stays whole with the server down. It also checks that a baggage
 * web link lands on the baggage page. Each test calls returningUser first, then sets up the server
 * before launching. pages reads the fragment list in order, and campaign finds the campaign dialog
 * by its text.
 */
package com.ixnonix.egyptair.app.home;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.ui.activities.MainActivity;
import com.ixnonix.egyptair.app.ui.activities.WebViewActivity;
import com.ixnonix.egyptair.app.ui.baggage_tracking.BaggageTrackingFragment;
import com.ixnonix.egyptair.app.ui.fragments.CheckInFragment;
import com.ixnonix.egyptair.app.ui.fragments.EUpgradeFragment;
import com.ixnonix.egyptair.app.ui.fragments.EgyptAirPlusFragment;
import com.ixnonix.egyptair.app.ui.fragments.FlightStatusFragment;
import com.ixnonix.egyptair.app.ui.fragments.LoungesHomeFragment;
import com.ixnonix.egyptair.app.ui.fragments.MyBookingsFragment;
import com.ixnonix.egyptair.app.ui.fragments.SearchFlightsFragment;
import com.ixnonix.egyptair.app.ui.fragments.SpecialOffersFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J3: home, its pages and the system configuration it reads. */
public class HomeTest extends AppTest {

    /**
     * The nine page fragments in pager order; pages compares the front of the fragment list
     * against this list.
     */
    private static final List<Class<?>> PAGES = List.of(SearchFlightsFragment.class, SpecialOffersFragment.class,
            BaggageTrackingFragment.class, CheckInFragment.class, EUpgradeFragment.class, EgyptAirPlusFragment.class,
            MyBookingsFragment.class, LoungesHomeFragment.class, FlightStatusFragment.class);

    @Test
    public void homeOpensItsNinePagesWithTheCampaignAndPartnersLinkInEgypt() throws Exception {
        returningUser();
        StubServer.start();
        Activity home = AppLauncher.start();

        ViewPager pager = home.findViewById(R.id.pagerMain);
        // The pager is moved through all nine positions, with a settle after each, before the
        // fragments are compared.
        for (int page = 0; page < PAGES.size(); page++) {
            pager.setCurrentItem(page);
            AppLauncher.settle();
        }
        assertEquals(PAGES, pages(home));
        assertTrue(home.findViewById(R.id.txtPartners).isShown());

        AppLauncher.click(campaign().getWindow().getDecorView(), home.getString(R.string.bookNowNBE));
        Activity web = AppLauncher.settle();
        assertEquals(WebViewActivity.class, web.getClass());
        // The campaign address carries both the language and the country code eg.
        assertEquals("https://www.airline.example/en/Book/Pages/LandingInstallmentCampaign.aspx?Lang=en&Country=eg",
                web.getIntent().getStringExtra("url_key"));
    }

    @Test
    public void outsideEgyptNeitherTheCampaignNorThePartnersLink() throws Exception {
        returningUser();
        // Saving France as the country before launch is what must suppress the campaign and the
        // partners link.
        Country.saveCountry(StubServer.GSON.fromJson("{\"Country\":\"France\",\"Country_En\":\"France\",\"ISO\":\"FR\"}", Country.class),
                RuntimeEnvironment.getApplication());
        StubServer.start();

        Activity home = AppLauncher.start();

        assertEquals(PAGES, pages(home));
        assertNull(campaign());
        assertFalse(home.findViewById(R.id.txtPartners).isShown());
    }

    @Test
    public void configurationNotLoadedStillGivesTheNinePages() throws Exception {
        returningUser();
        serverDown();

        // MainActivity is started directly with the server down, and its page list must still be
        // complete.
        Activity home = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        assertEquals(PAGES, pages(home));
        assertNull(campaign());
    }

    @Test
    public void baggageLinkOpensTheBaggagePage() throws Exception {
        returningUser();
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.airline.example/baggage"));
        // The component is whatever the package manager resolves for the baggage address, so the
        // test passes only if the app claims that link and routes it to MainActivity.
        link.setComponent(link.resolveActivity(app.getPackageManager()));

        Activity home = AppLauncher.startActivity(link);

        assertEquals(MainActivity.class, home.getClass());
        assertEquals(MainActivity.FRAGMENT_BAGGAGE, ((ViewPager) home.findViewById(R.id.pagerMain)).getCurrentItem());
    }

    /** The fragments home added first: its pages in page order. */
    private static List<Class<?>> pages(Activity home) {
        // Fragments added after the pages are cut off by taking at most nine from the front. With
        // eleven fragments the first nine are kept, and with five all five remain, so a short list
        // fails the equality check instead of throwing.
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            pages.add(fragment.getClass());
        }
        return pages.subList(0, Math.min(pages.size(), PAGES.size()));
    }

    private static Dialog campaign() {
        String text = RuntimeEnvironment.getApplication().getString(R.string.txtNBECampaign);
        // Returns the first showing dialog whose visible text holds the campaign string, or null
        // when no dialog does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppLauncher.visibleText(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }
}
