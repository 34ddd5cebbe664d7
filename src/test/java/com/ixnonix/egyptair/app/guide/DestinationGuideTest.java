/*
 * Walks the destination guide end to end on the stub server, and also feeds the guide parser the
 * same answers directly. A menu tap leads through the guide list, a country, a city, a section and
 * a point of interest, and ends with a browser intent. setUp calls returningUser and then
 * StubServer.start, so every test begins with a returning user and a running server. tap clicks a
 * shown text and returns the activity then in front, and assertOrder checks that texts appear on
 * screen in the given order.
 */
package com.ixnonix.egyptair.app.guide;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.ArrivalGuideContinent;
import com.ixnonix.egyptair.app.models.ArrivalGuideDestination;
import com.ixnonix.egyptair.app.models.ArrivalGuidePointOfInterest;
import com.ixnonix.egyptair.app.models.ArrivalGuideSection;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.parsers.DestinationGuideXMLParser;
import com.ixnonix.egyptair.app.ui.activities.DestinationGuideActivity;
import com.ixnonix.egyptair.app.ui.activities.DestinationGuideCityDetailsActivity;
import com.ixnonix.egyptair.app.ui.activities.DestinationGuideCountryDetailsActivity;
import com.ixnonix.egyptair.app.ui.activities.DestinationGuidePointsOfInterestDetailsActivity;
import com.ixnonix.egyptair.app.ui.activities.DestinationGuideSectionDetailsActivity;
import com.ixnonix.egyptair.app.ui.activities.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DestinationGuideTest extends AppTest {

    /**
     * Base address of the guide list; each test appends a language code such as en or fr, and
     * answer sends the result through ServicesHelper.serverURL.
     */
    private static final String GUIDES = "https://api.arrivalguides.com/api/xml/AllTravelguides?auth=YOUR_ARRIVALGUIDES_AUTH&lang=";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        returningUser();
        StubServer.start();
    }

    @Test
    public void menuOpensTheGuideDownToAPointOfInterestsWebsite() throws Exception {
        // a device with a browser for web addresses
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        // The filter matches VIEW intents with an http scheme in the default category, which is
        // the form of the intent the website tap is expected to start.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        Activity menu = AppLauncher.startActivity(MenuActivity.createIntent(app));
        ((RecyclerView) menu.findViewById(R.id.recyclerViewMenu)).scrollToPosition(10);
        // The scroll to item 10 and this settle come before the tap because tap finds its target
        // by visible text, and a row the list has not laid out has no view to click.
        AppLauncher.settle();
        Activity guide = tap(menu, app.getString(R.string.ArrivalGuide));
        assertEquals(DestinationGuideActivity.class, guide.getClass());
        // Egypt must come before Morocco, the same country order the parser test checks.
        assertOrder(guide, "Egypt", "Morocco");

        Activity country = tap(guide, "Egypt");
        assertEquals(DestinationGuideCountryDetailsActivity.class, country.getClass());
        assertOrder(country, "Cairo", "Luxor");

        Activity city = tap(country, "Cairo");
        assertEquals(DestinationGuideCityDetailsActivity.class, city.getClass());
        // Two children in the flipper, one per Cairo image.
        assertEquals(2, ((ViewFlipper) city.findViewById(R.id.flpCityImages)).getChildCount());
        assertOrder(city, "The capital on the Nile, the pyramids at its edge.", "Don't miss", "Eat");

        Activity section = tap(city, "Don't miss");
        assertEquals(DestinationGuideSectionDetailsActivity.class, section.getClass());
        assertOrder(section, "The sights no visit should leave out.", "The Egyptian Museum", "The Pyramids of Giza");

        Activity place = tap(section, "The Egyptian Museum");
        assertEquals(DestinationGuidePointsOfInterestDetailsActivity.class, place.getClass());
        assertOrder(place, "Treasures of the pharaohs & their tombs.", "Tahrir Square", "www.museum.example/cairo");

        tap(place, "www.museum.example/cairo");
        DialogFragment disclaimer = (DialogFragment) ((FragmentActivity) place).getSupportFragmentManager().findFragmentByTag("disclaimer_dialog");
        disclaimer.getDialog().findViewById(R.id.txtPositiveButton).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.museum.example/cairo", opened.getDataString());
    }

    @Test
    public void guidesAnswerSortsCountriesAndDestinationsAndIsEmptyInALanguageWithoutGuides() throws Exception {
        List<ArrivalGuideContinent> continents = DestinationGuideXMLParser.ParseTravelGuides(answer(GUIDES + "en"));

        assertEquals("Africa", continents.get(0).getName());
        assertEquals("Morocco", continents.get(0).getCountries().get(1).getName());
        ArrivalGuideDestination cairo = continents.get(0).getCountries().get(0).getDestinations().get(0);
        assertEquals(Arrays.asList("Cairo", "CAIRO"), Arrays.asList(cairo.getName(), cairo.getISO()));
        assertEquals("Luxor", continents.get(0).getCountries().get(0).getDestinations().get(1).getName());
        // A language the stub has no guides for gives an empty list rather than an error.
        assertTrue(DestinationGuideXMLParser.ParseTravelGuides(answer(GUIDES + "fr")).isEmpty());
    }

    @Test
    public void detailsAnswerGivesSectionsWithTheirPlacesOrNoneAndDropsEmptyFacts() throws Exception {
        // The details address asks for images of 360 by 220, and the parsed image links come back
        // carrying the same w=360&h=220.
        String details = "https://api.arrivalguides.com/api/xml/Travelguide?auth=YOUR_ARRIVALGUIDES_AUTH&lang=en&imgWidth=360.0&imgHeight=220.0&iso=";
        ArrivalGuideDestination cairo = DestinationGuideXMLParser.ParseTravelGuideDetails(answer(details + "CAIRO"));
        ArrivalGuideDestination luxor = DestinationGuideXMLParser.ParseTravelGuideDetails(answer(details + "LUXOR"));

        assertEquals("https://api.arrivalguides.com/images/CAIRO/2.png?w=360&h=220", cairo.getImages().get(1));
        ArrivalGuideSection sights = cairo.getSections().get(0);
        assertEquals("https://api.arrivalguides.com/images/CAIRO/section1.png?w=360&h=220", sights.getImage());
        ArrivalGuidePointOfInterest museum = sights.getPointsOfInterest().get(0);
        // The key list is compared in order, so the metadata map keeps the answer's order, and
        // only these four keys remain for the museum.
        assertEquals(Arrays.asList("openinghours", "address", "phone", "www"), Arrays.asList(museum.getMetaData().keySet().toArray()));
        // A section with no points of interest gets an empty list, not null.
        assertEquals(0, cairo.getSections().get(1).getPointsOfInterest().size());
        assertEquals(Arrays.asList("LUXOR", "Temples and tombs on both banks of the Nile."), Arrays.asList(luxor.getISO(), luxor.getDescription()));
        assertEquals(1, luxor.getImages().size());
        // Luxor comes back with its text and one image but with no sections at all.
        assertEquals(0, luxor.getSections().size());
    }

    @Test
    public void unknownDestinationEndsTheWaitWithAnError() throws Exception {
        // A destination built by hand with an ISO code the stub does not know, passed straight to
        // the city screen under the key_destination extra instead of walking there from the menu.
        ArrivalGuideDestination unknown = new ArrivalGuideDestination();
        unknown.setName("Atlantis");
        unknown.setISO("ATLANTIS");
        Intent intent = new Intent(app, DestinationGuideCityDetailsActivity.class).putExtra("key_destination", unknown);

        Activity city = AppLauncher.startActivity(intent);

        // On this failure the spinner must be hidden, the sections card must stay hidden, and the
        // error string must be the latest toast.
        assertEquals(View.GONE, city.findViewById(R.id.progressCityDetails).getVisibility());
        assertEquals(View.GONE, city.findViewById(R.id.cardSections).getVisibility());
        assertEquals(app.getString(R.string.UnfortunatelyErrorOccured), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuideWithoutPicturesEndsTheWaitOnItsText() throws Exception {
        ArrivalGuideDestination london = new ArrivalGuideDestination();
        london.setName("London");
        london.setISO("LONDON");

        // London's guide has text but no images, so the spinner must go away once the text alone
        // has arrived.
        Activity city = AppLauncher.startActivity(new Intent(app, DestinationGuideCityDetailsActivity.class).putExtra("key_destination", london));

        assertEquals(View.GONE, city.findViewById(R.id.progressCityDetails).getVisibility());
        assertOrder(city, "Royal parks, museums and markets.", "Museums");
    }

    private static InputStream answer(String url) throws Exception {
        // Opens the address that ServicesHelper.serverURL makes of the given URL, for the caller's
        // parser to read.
        return new URL(ServicesHelper.serverURL(url)).openStream();
    }

    /** Clicks the shown text's nearest clickable view, as a tap on it would. */
    private static Activity tap(Activity activity, String text) throws Exception {
        AppLauncher.click(activity.getWindow().getDecorView(), text);
        // settle returns the activity then in front, so a tap that starts a screen hands back the
        // new screen.
        return AppLauncher.settle();
    }

    private static void assertOrder(Activity activity, String... texts) {
        String shown = AppLauncher.visibleText(activity);
        // at is the index of the previous match and starts at -1. Each text is searched from at +
        // 1 and must be found past at. indexOf gives -1 when the text is absent, and -1 is never
        // greater than at, so a missing text fails as well. Example: with Egypt at 40 and Morocco
        // at 95, at goes -1, 40, 95. If Morocco appeared only at 20, the search from 41 would
        // return -1 and the assertion would fail.
        int at = -1;
        for (String text : texts) {
            assertTrue(text + " after index " + at + " in: " + shown, shown.indexOf(text, at + 1) > at);
            at = shown.indexOf(text, at + 1);
        }
    }
}
