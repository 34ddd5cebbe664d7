/*
 * Exercises SettingsActivity against StubServer. Each test seeds the stored state through the
 * AppTest helpers or the Country and Language models, opens settings, picks from the country or
 * language picker, and saves through the restart dialog. The checks read the shown choice with
 * choice, the locale of the restarted home screen, and the push registration that AppService
 * recorded for the stored token. Failure cases cover a language with no countries and a server
 * that is down; in both, the stored values stay shown.
 */
package com.ixnonix.egyptair.app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.ui.activities.MainActivity;
import com.ixnonix.egyptair.app.ui.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.AppService;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** J19: settings change the country and language, re-register the push token and restart home. */
public class SettingsTest extends AppTest {

    @Test
    public void newLanguageUpdatesTheTokenAndRestartsHomeInIt() throws Exception {
        returningUser();
        StubServer.start();
        Activity home = AppLauncher.start();
        Activity settings = AppLauncher.startActivity(new Intent(home, SettingsActivity.class));
        // The returning user's stored choice, shown before any change.
        assertEquals("Egypt / English", choice(settings));

        settings.findViewById(R.id.lnrLanguage).performClick();
        AppLauncher.click(AppLauncher.settle().getWindow().getDecorView(), "العربية");
        // Choosing a language in the picker returns to this same settings screen.
        assertEquals(settings, AppLauncher.settle());
        Activity restarted = save(settings);

        assertEquals(MainActivity.class, restarted.getClass());
        // The restart yields a new MainActivity instance, not the home screen started first, and
        // its resources run in the ar locale.
        assertNotEquals(home, restarted);
        assertEquals("ar", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        String token = AppPreferences.getString("TOKEN", restarted, "");
        // The registration pairs the token with the language name and country code: Arabic now,
        // with the unchanged EG.
        assertEquals(Map.of("platform", "Android", "languagename", "Arabic", "countrycode", "EG"), AppService.registration(token));
    }

    @Test
    public void tokenNeverSentIsInsertedWithTheNewCountry() throws Exception {
        returningUser();
        Context app = RuntimeEnvironment.getApplication();
        // A stored token that is marked as not sent. Saving must insert it on the server with the
        // new country and then mark it as sent.
        AppPreferences.setString("TOKEN", "token-of-a-device-never-registered", app);
        AppPreferences.setBoolean("TOKEN_SENT_TO_SERVER", false, app);
        StubServer.start();
        Activity settings = AppLauncher.startActivity(new Intent(app, SettingsActivity.class));

        settings.findViewById(R.id.lnrCountry).performClick();
        AppLauncher.click(AppLauncher.settle().getWindow().getDecorView(), "France");
        // Choosing France also changes the shown language to Français, and the registration below
        // records it as French.
        assertEquals("France / Français", choice(AppLauncher.settle()));
        save(settings);

        assertEquals(Map.of("platform", "Android", "languagename", "French", "countrycode", "FR"),
                AppService.registration("token-of-a-device-never-registered"));
        assertEquals(true, AppPreferences.getBoolean("TOKEN_SENT_TO_SERVER", app, false));
    }

    @Test
    public void noCountriesForTheLanguageShowTheNoDataMessageAndNoPicker() throws Exception {
        returningUser();
        // German is stored as the language. Per the test name, the server has no countries for it,
        // so noCountriesFound is shown.
        Language.saveLanguage(new Language("German", "de", "DE", "Deutsch"), RuntimeEnvironment.getApplication());
        StubServer.start();

        Activity settings = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));

        assertEquals(settings.getString(R.string.noCountriesFound), ((TextView) settings.findViewById(R.id.txtErrorSettings)).getText().toString());
        settings.findViewById(R.id.lnrCountry).performClick();
        // With no list loaded, the country row opens nothing, and settings stays on top.
        assertEquals(settings, AppLauncher.settle());
    }

    @Test
    public void countriesNotLoadedKeepTheStoredCountryAndSayWhy() throws Exception {
        returningUser();
        serverDown();

        Activity settings = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));

        assertEquals("Egypt / English", choice(settings));
        // The countries did not load, yet the stored choice still shows, and a toast gives the
        // no-connection reason.
        assertEquals(settings.getString(R.string.error_no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedCountryMissingFromTheListStaysChosen() throws Exception {
        returningUser();
        // A stored Germany that, per the test name, is missing from the server's list still shows
        // as chosen, next to the stored English.
        Country.saveCountry(StubServer.GSON.fromJson("{\"Country\":\"Germany\",\"ISO\":\"DE\"}", Country.class), RuntimeEnvironment.getApplication());
        StubServer.start();

        Activity settings = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));

        assertEquals("Germany / English", choice(settings));
    }

    /** Saves and confirms the restart; returns the screen it ends on. */
    private static Activity save(Activity settings) throws Exception {
        settings.findViewById(R.id.fabSaveSettings).performClick();
        // The restart confirmation is a dialog, and its button is found by the text of the restart
        // string.
        AppLauncher.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.restart));
        return AppLauncher.settle();
    }

    /**
     * Joins the country and language labels with " / ", the form every assertion above compares.
     */
    private static String choice(Activity settings) {
        return ((TextView) settings.findViewById(R.id.txtCountry)).getText() + " / "
                + ((TextView) settings.findViewById(R.id.txtLanguage)).getText();
    }
}
