/*
 * Feeds hand-written XML strings to the two static entry points of DestinationGuideXMLParser and
 * checks the model objects they build. ParseTravelGuides turns a continents feed into continents
 * holding countries, which in turn hold destinations. ParseTravelGuideDetails turns one
 * destination document into its images, description and sections with points of interest. The
 * tests pin down ordering, which unknown elements are skipped, and what comes back from cut-off,
 * empty or foreign input.
 */
package com.ixnonix.egyptair.app.parsers;

import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.models.ArrivalGuideContinent;
import com.ixnonix.egyptair.app.models.ArrivalGuideCountry;
import com.ixnonix.egyptair.app.models.ArrivalGuideDestination;
import com.ixnonix.egyptair.app.models.ArrivalGuidePointOfInterest;
import com.ixnonix.egyptair.app.models.ArrivalGuideSection;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DestinationGuideXMLParserTest extends AppTest {

    private static ByteArrayInputStream xml(String text) {
        // Encoded as UTF-8 to match the encoding the test documents declare.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void guidesAreContinentsOfSortedCountriesOfSortedDestinations() {
        List<ArrivalGuideContinent> continents = DestinationGuideXMLParser.ParseTravelGuides(xml(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<continents>\n"
                        + " <continent id=\"1\" name=\"Europe\">\n"
                        + "  <country id=\"FR\" name=\"France\">\n"
                        + "   <destination iso=\"PAR\"><name>Paris</name><url>x</url></destination>\n"
                        + "   <destination iso=\"LYS\"><name>lyon</name></destination>\n"
                        + "  </country>\n"
                        + "  <note><b>skipped</b></note>\n"
                        + "  <country id=\"AT\" name=\"Austria\"><destination iso=\"VIE\"><name>Vienna</name></destination></country>\n"
                        + " </continent>\n"
                        + " <continent id=\"2\" name=\"Africa\"/>\n"
                        + "</continents>"));

        // Continents keep document order (Europe, then Africa), while the levels below them are
        // sorted.
        assertEquals(2, continents.size());
        assertEquals("Europe", continents.get(0).getName());
        assertEquals("Africa", continents.get(1).getName());
        // A self-closing continent gives an empty country list, not null.
        assertTrue(continents.get(1).getCountries().isEmpty());
        // The unknown note element, with its nested b child, sits between the countries and is
        // skipped whole, leaving exactly two countries.
        List<ArrivalGuideCountry> countries = continents.get(0).getCountries();
        // Austria comes after France in the feed but first here, so countries are sorted by name.
        assertEquals("Austria", countries.get(0).getName());
        ArrivalGuideCountry france = countries.get(1);
        assertEquals("France", france.getName());
        List<ArrivalGuideDestination> cities = france.getDestinations();
        // Lower-case "lyon" sorts before "Paris", so destination sorting ignores case; a plain
        // String compare would put "Paris" first, because upper-case letters sort below lower-case
        // ones.
        assertEquals(Arrays.asList("lyon", "Paris"), Arrays.asList(cities.get(0).getName(), cities.get(1).getName()));
        // The iso attribute travels with its destination through the sort.
        assertEquals("PAR", cities.get(1).getISO());

        // A broken feed gives what was read before the fault, never null.
        List<ArrivalGuideContinent> cut = DestinationGuideXMLParser.ParseTravelGuides(xml(
                "<continents><continent id=\"3\" name=\"Asia\"></continent><continent id="));
        // The feed breaks inside the second continent's attribute, yet the first, complete
        // continent is still returned.
        assertEquals(1, cut.size());
        assertEquals("Asia", cut.get(0).getName());
        // Empty input gives an empty list.
        assertTrue(DestinationGuideXMLParser.ParseTravelGuides(xml("")).isEmpty());
    }

    @Test
    public void detailsHoldImagesDescriptionAndSectionsWithPointsOfInterest() {
        ArrivalGuideDestination cairo = DestinationGuideXMLParser.ParseTravelGuideDetails(xml(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<destination iso=\"CAI\" lang=\"en\">\n"
                        + " <name>Cairo</name>\n"
                        + " <slideshow>\n  <image src=\"http://img/1.jpg\"/>\n  <image src=\"http://img/2.jpg\"></image>\n </slideshow>\n"
                        + " <description>On the Nile</description>\n"
                        + " <other><name>not the city</name></other>\n"
                        + " <sections>\n"
                        + "  <section id=\"see\" name=\"See &amp; do\">\n"
                        + "   <description>Sights</description>\n"
                        + "   <image>http://img/see.jpg</image>\n"
                        + "   <pointsofinterest>\n"
                        + "    <entry><title>Pyramids</title><description>Giza</description>"
                        + "<meta key=\"phone\">+20 2 1234</meta><meta key=\"www\"></meta><map>x</map></entry>\n"
                        + "    <entry><title>Museum</title></entry>\n"
                        + "   </pointsofinterest>\n"
                        + "  </section>\n"
                        + "  <section id=\"eat\" name=\"Eat\"/>\n"
                        + " </sections>\n"
                        + "</destination>"));

        // The ISO code comes from the root element's iso attribute; the lang attribute is not
        // checked.
        assertEquals("CAI", cairo.getISO());
        // The name is the root's direct child, so the name inside the unknown other element does
        // not replace it.
        assertEquals("Cairo", cairo.getName());
        // Self-closing and open-and-close image elements both count, and each address is taken
        // from the src attribute.
        assertEquals(Arrays.asList("http://img/1.jpg", "http://img/2.jpg"), cairo.getImages());
        assertEquals("On the Nile", cairo.getDescription());
        List<ArrivalGuideSection> sections = cairo.getSections();
        assertEquals(2, sections.size());
        ArrivalGuideSection see = sections.get(0);
        // The name attribute has its entity decoded, so &amp; becomes &.
        assertEquals("See & do", see.getName());
        assertEquals("Sights", see.getDescription());
        // A section's image is element text, unlike the slideshow images, which are read from an
        // attribute.
        assertEquals("http://img/see.jpg", see.getImage());
        assertEquals(2, see.getPointsOfInterest().size());
        ArrivalGuidePointOfInterest pyramids = see.getPointsOfInterest().get(0);
        assertEquals("Pyramids", pyramids.getTitle());
        assertEquals("Giza", pyramids.getDescription());
        // Meta entries with no text are dropped.
        assertEquals(Collections.singletonMap("phone", "+20 2 1234"), pyramids.getMetaData());
        // An entry with only a title still becomes a point of interest.
        assertEquals("Museum", see.getPointsOfInterest().get(1).getTitle());
        assertEquals("Eat", sections.get(1).getName());
        // A section with no pointsofinterest element gets an empty list, not null.
        assertTrue(sections.get(1).getPointsOfInterest().isEmpty());

        // Another root leaves the destination empty, not null.
        ArrivalGuideDestination none = DestinationGuideXMLParser.ParseTravelGuideDetails(xml("<error><name>x</name></error>"));
        // The name stays null even though the error root holds a name child, so parsing only fills
        // a destination from a destination root.
        assertNull(none.getName());
        assertTrue(none.getSections().isEmpty());
    }
}
