/*
 * Walks the first-run screen, SelectCountryAndLangActivity, from app start to home against
 * StubServer. firstRunScreen starts the app and answers its opening notice with not now. tap
 * clicks a view and returns whatever activity is on top after settling. The tests pick a country
 * and a language and accept the GDPR notice, then check home's locale and push registration. Other
 * tests skip a notice already seen, let the location decide the country before the SIM, follow the
 * choice in the terms link, and show an error when countries cannot load.
 */
package com.ixnonix.egyptair.app.start;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.helpers.location.LocationHelper;
import com.ixnonix.egyptair.app.info.Screens;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.ui.activities.CountriesActivity;
import com.ixnonix.egyptair.app.ui.activities.LanguagesActivity;
import com.ixnonix.egyptair.app.ui.activities.MainActivity;
import com.ixnonix.egyptair.app.ui.activities.SelectCountryAndLangActivity;
import com.ixnonix.egyptair.app.ui.activities.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.AppService;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J2: the first run, from the start to home. */
public class FirstRunTest extends AppTest {

    @Before
    public void newDevice() {
        // savedLocation is static, so without this reset a value left by an earlier test could
        // decide the country.
        LocationHelper.savedLocation = null;
        // Every test starts with an Egyptian SIM.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("eg");
    }

    @Test
    public void chosenCountryAndLanguageOpenHomeInThatLanguageAndRegisterThePushToken() throws Exception {
        Activity first = firstRunScreen();
        assertEquals("Egypt / English", choice(first));

        Activity countries = tap(first, R.id.lnrCountry);
        assertEquals(CountriesActivity.class, countries.getClass());
        Screens.rowBeforeLayout(countries, R.id.edtFilterResults, "united", R.id.recyclerView).performClick();
        assertEquals(countries, AppLauncher.settle()); // a tap before the list is laid out again is ignored
        AppLauncher.click(countries.getWindow().getDecorView(), "United Arab Emirates");
        assertEquals(first, AppLauncher.settle());
        Activity languages = tap(first, R.id.lnrLanguage);
        assertEquals(LanguagesActivity.class, languages.getClass());
        assertEquals("English | العربية", AppLauncher.visibleText(languages));
        AppLauncher.click(languages.getWindow().getDecorView(), "العربية");
        assertEquals(first, AppLauncher.settle());
        // The language label reads Arabic, not the native name that the picker listed.
        assertEquals("United Arab Emirates / Arabic", choice(first));

        // Start shows the GDPR notice as a dialog, so tap returns the first-run activity itself,
        // used here only for getString.
        Activity gdpr = tap(first, R.id.btnStartApp);
        AppLauncher.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gdpr.getString(R.string.ok));
        Activity home = AppLauncher.settle();

        assertEquals(MainActivity.class, home.getClass());
        assertEquals("ar", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        String token = AppPreferences.getString("TOKEN", home, "");
        // The registration carries the chosen AE and Arabic, not the SIM's Egypt.
        assertEquals(Map.of("platform", "Android", "languagename", "Arabic", "countrycode", "AE"), AppService.registration(token));
    }

    @Test
    public void startWithTheGdprNoticeSeenOpensHomeWithTheChoice() throws Exception {
        // With gdpr-disclaimer already true, Start opens home directly and leaves no dialog to
        // answer.
        AppPreferences.setBoolean("gdpr-disclaimer", true, RuntimeEnvironment.getApplication());
        Activity first = firstRunScreen();

        Activity home = tap(first, R.id.btnStartApp);

        assertEquals(MainActivity.class, home.getClass());
        // No choice was changed, so the default English is the language that gets saved.
        assertEquals("en", Language.getLanguage(home).getAbb());
    }

    @Test
    @Config(shadows = EgyptGeocoder.class)
    public void locationGuessesTheCountryBeforeTheSim() throws Exception {
        // Although the device is given fr, the expected Egypt comes from the location through
        // EgyptGeocoder, which the test name says is consulted before the SIM.
        AppLauncher.device("fr");
        StubServer.start();

        assertEquals("Egypt / English", choice(AppLauncher.start()));
    }

    @Test
    public void termsLinkOpensTheServersTermsPageForTheChoice() throws Exception {
        Activity first = firstRunScreen();

        Activity terms = tap(first, R.id.txtTermsAndConditions);

        assertEquals(WebViewActivity.class, terms.getClass());
        // The link's language segment is en for the default choice.
        assertEquals("https://www.airline.example/en/Pages/TermsAndConditions.aspx", terms.getIntent().getStringExtra("url_key"));

        // Closing the web view returns to the first-run screen. There, choosing France switches
        // the link's segment to fr.
        terms.finish();
        tap(AppLauncher.settle(), R.id.lnrCountry);
        AppLauncher.click(AppLauncher.settle().getWindow().getDecorView(), "France");
        terms = tap(AppLauncher.settle(), R.id.txtTermsAndConditions);
        assertEquals("https://www.airline.example/fr/Pages/TermsAndConditions.aspx", terms.getIntent().getStringExtra("url_key"));
    }

    @Test
    public void countriesNotLoadedShowTheErrorAndOpenNoPicker() throws Exception {
        serverDown();
        Activity first = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), SelectCountryAndLangActivity.class));
        // The opening notice must be dismissed before the error text can be read.
        AppLauncher.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), first.getString(R.string.not_now));
        AppLauncher.settle();

        assertEquals(first.getString(R.string.error_no_internet_connection), text(first, R.id.txtErrorSelectCountry));
        // Without a country list the row opens no picker, so tap returns the same screen.
        assertEquals(first, tap(first, R.id.lnrCountry));
    }

    /** The first-run screen from the app's start against the server, its notice answered "not now". */
    private static Activity firstRunScreen() throws Exception {
        StubServer.start();
        Activity first = AppLauncher.start();
        AppLauncher.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), first.getString(R.string.not_now));
        AppLauncher.settle();
        return first;
    }

    private static String choice(Activity first) {
        return text(first, R.id.txtCountry) + " / " + text(first, R.id.txtLanguage);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the activity on top once settled. That is a newly started screen, or the same one
     * when the click opened nothing or only a dialog.
     */
    private static Activity tap(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        view.performClick();
        return AppLauncher.settle();
    }

    /** The device's geocoder: it places Egypt's box of latitudes and longitudes in Egypt. */
    @Implements(Geocoder.class)
    public static class EgyptGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> addresses = new ArrayList<>();
            if (latitude > 22 && latitude < 32 && longitude > 25 && longitude < 35) {
                Address address = new Address(Locale.ENGLISH);
                address.setCountryCode("EG");
                address.setCountryName("Egypt");
                addresses.add(address);
            }
            return addresses;
        }
    }
}
