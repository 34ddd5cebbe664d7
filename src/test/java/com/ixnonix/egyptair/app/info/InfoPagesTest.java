/*
 * Checks the info screens built from static pages the stub server returns, and the app's fixed
 * info screens. URLsActivity takes a KEY_TYPE extra that picks its section and title; tapping a
 * row either opens a nested list, loads a WebView, hands a document to another app, or starts a
 * page screen with a "url_key" extra. The saved language and country change which pages the server
 * sends, and an unreachable server shows the no-connection error.
 */
package com.ixnonix.egyptair.app.info;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.URLsHelper;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.models.MenuItem;
import com.ixnonix.egyptair.app.ui.activities.AboutAppActivity;
import com.ixnonix.egyptair.app.ui.activities.BaggageActivity;
import com.ixnonix.egyptair.app.ui.activities.HelpActivity;
import com.ixnonix.egyptair.app.ui.activities.InfoAndServicesActivity;
import com.ixnonix.egyptair.app.ui.activities.URLsActivity;
import com.ixnonix.egyptair.app.ui.activities.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the info pages of GetStaticInfo by section, language and country, and the app's fixed info screens. */
public class InfoPagesTest extends AppTest {

    @Before
    public void start() throws Exception {
        returningUser();
        StubServer.start();
        // URLsHelper is a singleton that keeps the pages it loaded, so each test clears them to
        // see its own server answer.
        URLsHelper.getInstance().clearURLs(); // the pages loaded by a test before
    }

    @Test
    public void infoFromTheMenuListsTheServersPagesAndOpensAnInnerPage() throws Exception {
        Activity info = Screens.fromMenu(MenuItem.INFO);

        assertEquals(URLsActivity.class, info.getClass());
        assertEquals("Info and Services", ((Toolbar) info.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(List.of("Travel documents", "Special services", "Domestic flights", "Conditions of carriage (PDF)"), pages(info));

        // Row 1 of the top list holds sub-pages, so tapping it opens another list and not a web
        // page.
        Activity inner = Screens.tapRow(info, R.id.recyclerView, 1);
        assertEquals(List.of("Expectant mothers", "Special meals", "Young travellers"), pages(inner));

        Activity page = Screens.tapRow(inner, R.id.recyclerView, 1);
        assertEquals(WebViewActivity.class, page.getClass());
        // The leaf page is loaded in the WebView of WebViewActivity; the shadow reports the URL it
        // was asked to load.
        assertEquals("https://www.airline.example/en/Info/Pages/SpecialMeals.aspx", shadowOf((WebView) page.findViewById(R.id.webViewGeneral)).getLastLoadedUrl());
    }

    @Test
    public void eachTypeListsItsSectionAndADocumentOpensInTheBrowser() throws Exception {
        List<String> titles = List.of("Baggage", "About the app", "Help and Support", "Info and Services", "Privacy Policy", "Terms and Conditions");
        Activity list = null;
        // Types 0 through 5 each start the screen, and each toolbar title follows its type; list
        // keeps the last one, type 5.
        for (int type = 0; type < titles.size(); type++) {
            list = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), URLsActivity.class).putExtra("KEY_TYPE", type));
            assertEquals(titles.get(type), ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());
        }
        assertEquals(List.of("Terms and Conditions", "Conditions of carriage (PDF)"), pages(list));

        // The PDF row is handed to a browser, so an https viewer must be installed for the link to
        // resolve.
        Screens.appFor("https");
        Screens.row(list, R.id.recyclerView, 1).performClick();
        assertEquals("https://www.airline.example/en/Info/Documents/ConditionsOfCarriage.pdf", Screens.startedForAnotherApp().getDataString());
    }

    @Test
    public void pagesFollowTheChosenLanguageAndCountry() throws Exception {
        // Saving Arabic and France before the screen starts makes the request carry them, and the
        // answer has its own titles, with one page fewer than the English list.
        Language.saveLanguage(new Language("Arabic", "ar", "AR", "العربية"), RuntimeEnvironment.getApplication());
        Country.saveCountry(StubServer.GSON.fromJson("{\"Country\":\"فرنسا\",\"Country_En\":\"France\",\"ISO\":\"FR\"}", Country.class), RuntimeEnvironment.getApplication());

        Activity info = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), URLsActivity.class).putExtra("KEY_TYPE", 3));

        assertEquals(List.of("وثائق السفر", "الخدمات الخاصة", "شروط النقل (PDF)"), pages(info));
    }

    @Test
    public void pagesNotLoadedShowTheError() throws Exception {
        // Points the app at a closed port so that loading the pages fails.
        Screens.serverDown();

        Activity info = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), URLsActivity.class).putExtra("KEY_TYPE", 2));

        assertTrue(AppLauncher.visibleText(info).contains(info.getString(R.string.error_no_internet_connection)));
    }

    @Test
    public void aboutFromTheMenuShowsTheVersionAndItsTermsLinkListsTheAboutPages() throws Exception {
        Activity about = Screens.fromMenu(MenuItem.ABOUT_APP);

        assertEquals(AboutAppActivity.class, about.getClass());
        // The about text ends with the version label followed by the version.
        assertTrue(((TextView) about.findViewById(R.id.txtAboutAppText)).getText().toString().endsWith(about.getString(R.string.CurrentVersion) + " 1.0"));

        about.findViewById(R.id.txtTermsAndConditions).performClick();
        Activity terms = AppLauncher.settle();
        assertEquals(List.of("Terms of use", "Privacy Policy"), pages(terms));
        Activity page = Screens.tapRow(terms, R.id.recyclerView, 0);
        // The page screen is given its address in the "url_key" extra, which the test reads from
        // the Intent that started it.
        assertEquals("https://www.airline.example/en/Pages/TermsOfUse.aspx", page.getIntent().getStringExtra("url_key"));
    }

    @Test
    public void infoAndServicesOpensAPageOfASubList() throws Exception {
        Activity info = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), InfoAndServicesActivity.class));

        // Row 3 of info and services opens a sub-list, and that sub-list's row 2 opens a page.
        Activity special = Screens.tapRow(info, R.id.recyclerView, 3);
        Activity page = Screens.tapRow(special, R.id.recyclerView, 2);

        assertEquals("https://www.airline.example/en/_layouts/15/ea/mobilecontent.aspx?PageURL=en/fly/special-services/Pages/special-meals.aspx",
                page.getIntent().getStringExtra("url_key"));
    }

    @Test
    public void baggageOpensItsPages() throws Exception {
        Activity baggage = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), BaggageActivity.class));

        Activity page = Screens.tapRow(baggage, R.id.recyclerView, 3);

        assertEquals("https://www.airline.example/en/_layouts/15/ea/mobilecontent.aspx?PageURL=en/fly/baggage/Pages/carry-on-baggage.aspx",
                page.getIntent().getStringExtra("url_key"));
    }

    @Test
    public void helpOpensTheFaqForTheLanguageAndCountry() throws Exception {
        Activity help = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));

        Activity page = Screens.tapRow(help, R.id.recyclerView, 1);

        // The FAQ address carries the saved language and country as query parameters.
        assertEquals("http://m.carrier.example/Pages/FAQ.aspx?Lang=English&Country=Egypt&MobileApplication=True", page.getIntent().getStringExtra("url_key"));
    }

    private static List<String> pages(Activity list) {
        // Reads each row's name through the adapter, so rows off screen count too.
        return Screens.rows(list, R.id.recyclerView, R.id.txItemName);
    }
}
