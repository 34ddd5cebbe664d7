/*
 * Parses two kinds of destination-guide XML with an XmlPullParser, with namespace processing off.
 * One is a list of continents holding sorted countries with brief destinations; the other is the
 * detail of one destination with images, a description, and sections of points of interest. Each
 * read method is entered on its element's start tag and loops until the next END_TAG, which is
 * that element's own end only when nested elements have been consumed by a nested method, a loop
 * or the inherited skip. Both public entry points catch every exception, print it and return
 * whatever was built so far.
 */
package com.ixnonix.egyptair.app.parsers;

import android.text.TextUtils;
import android.util.Xml;

import com.ixnonix.egyptair.app.models.ArrivalGuideContinent;
import com.ixnonix.egyptair.app.models.ArrivalGuideCountry;
import com.ixnonix.egyptair.app.models.ArrivalGuideDestination;
import com.ixnonix.egyptair.app.models.ArrivalGuidePointOfInterest;
import com.ixnonix.egyptair.app.models.ArrivalGuideSection;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DestinationGuideXMLParser extends XMLParser {

    /**
     * Returns an empty list, not null, when the stream holds no Continent elements or fails before
     * the first one; continents keep their document order.
     */
    public static List<ArrivalGuideContinent> ParseTravelGuides(InputStream in) {
        List<ArrivalGuideContinent> continents = new ArrayList<ArrivalGuideContinent>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // nextTag moves onto the root start tag, so the loop below walks the root's children
            // and its first END_TAG is the root's end.
            parser.nextTag();

            while (true) {
                {

                    // next() advances and returns the new event; the later branches read that same
                    // event again through getEventType.
                    if (parser.next() == XmlPullParser.END_TAG) {
                        break;
                    } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                        break;
                    } else if (parser.getEventType() != XmlPullParser.START_TAG) {
                        // ignore text and other non-tag events
                    } else if (parser.getName().equalsIgnoreCase("Continent")) {
                        continents.add(readContinent(parser));
                    } else {
                        // Root children other than Continent are skipped whole so that their end
                        // tags cannot end this loop early.
                        skip(parser);
                    }

                }
            }
        } catch (Exception e) {
            // On any exception the continents parsed before it are still returned.
            e.printStackTrace();
        }

        return continents;
    }

    /**
     * Always returns a destination object; fields the XML lacks, or that follow a parse error,
     * stay as the ArrivalGuideDestination constructor left them.
     */
    public static ArrivalGuideDestination ParseTravelGuideDetails(InputStream in) {
        ArrivalGuideDestination destination = new ArrivalGuideDestination();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // Without nextTag here, the loop below reaches the root start tag itself, and that
            // root must be destination for anything to be read; any other root is skipped.
            parser.setInput(in, null);


            while (true) {

                if (parser.next() == XmlPullParser.END_TAG) {
                    break;
                } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equalsIgnoreCase("destination")) {
                        // The ISO is taken from the first attribute by position, so attribute
                        // order matters.
                        destination.setISO(parser.getAttributeValue(0));

                        // This inner loop walks destination's children and ends at its end tag;
                        // the outer loop's next step then reaches the end of the document and
                        // stops.
                        while (true) {

                            if (parser.next() == XmlPullParser.END_TAG) {
                                break;
                            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                                break;
                            }

                            if (parser.getEventType() == XmlPullParser.START_TAG) {

                                String tagName = parser.getName();
                                if (tagName.equalsIgnoreCase("Name")) {
                                    destination.setName(readText(parser));
                                }
                                else if (tagName.equalsIgnoreCase("slideshow")) {

                                    while (true) {
                                        if (parser.next() == XmlPullParser.END_TAG) {
                                            break;
                                        } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                                            break;
                                        }
                                        if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("image")) {
                                            // The image URL is the first attribute. The extra
                                            // next() steps onto the image's own end tag so the
                                            // loop's END_TAG check stops only at the slideshow's
                                            // end; this holds when image elements are empty.
                                            destination.getImages().add(parser.getAttributeValue(0));
                                            parser.next();
                                        }
                                    }
                                }
                                else if (tagName.equalsIgnoreCase("description")) {
                                    destination.setDescription(readText(parser));
                                }
                                else if (tagName.equalsIgnoreCase("sections")) {

                                    while (true) {
                                        if (parser.next() == XmlPullParser.END_TAG) {
                                            break;
                                        } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                                            break;
                                        }
                                        if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("section")) {
                                            // readSection consumes each section through its own
                                            // end tag, leaving this loop to stop at the end tag of
                                            // sections.
                                            destination.getSections().add(readSection(parser));
                                        }
                                    }
                                }
                                else {
                                    skip(parser);
                                }


                            }
                        }

                    } else {
                        skip(parser);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return destination;
    }

    // Reads a continent and its countries, sorting the countries afterwards.
    private static ArrivalGuideContinent readContinent(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrivalGuideContinent continent = new ArrivalGuideContinent();
        // The continent name is the second attribute by position, index 1, not the first.
        continent.setName(parser.getAttributeValue(1));

        while (true) {
            if (parser.next() == XmlPullParser.END_TAG) {
                break;
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equalsIgnoreCase("Country")) {
                    continent.getCountries().add(readCountry(parser));
                } else {
                    skip(parser);
                }
            }
        }

        // Sorting uses the countries' own compareTo, so they leave document order; readCountry
        // sorts its destinations the same way.
        Collections.sort(continent.getCountries());

        return continent;
    }

    private static ArrivalGuideCountry readCountry(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrivalGuideCountry country = new ArrivalGuideCountry();
        // As with continents, the country name comes from attribute index 1.
        country.setName(parser.getAttributeValue(1));

        while (true) {
            if (parser.next() == XmlPullParser.END_TAG) {
                break;
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equalsIgnoreCase("Destination")) {
                    country.getDestinations().add(readDestinationBrief(parser));
                } else {
                    skip(parser);
                }
            }
        }

        // Destinations are ordered by their compareTo, so each country's list is already sorted
        // when it is added to its continent.
        Collections.sort(country.getDestinations());

        return country;
    }

    private static ArrivalGuideDestination readDestinationBrief(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrivalGuideDestination destination = new ArrivalGuideDestination();
        // Only the ISO from attribute 0 and the Name are read here and other children are skipped,
        // so this brief object carries no images or sections.
        destination.setISO(parser.getAttributeValue(0));
        while (true) {
            if (parser.next() == XmlPullParser.END_TAG) {
                break;
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equalsIgnoreCase("Name")) {
                    destination.setName(readText(parser));
                } else {
                    skip(parser);
                }
            }
        }
        return destination;
    }

    private static ArrivalGuideSection readSection(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrivalGuideSection section = new ArrivalGuideSection();
        // Attributes are looked up by name in the empty namespace because namespace processing is
        // off; a missing attribute gives null.
        section.setId(parser.getAttributeValue("", "id"));
        section.setName(parser.getAttributeValue("", "name"));

        while (true) {

            if (parser.next() == XmlPullParser.END_TAG) {
                break;
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                if (tagName.equalsIgnoreCase("description")) {
                    section.setDescription(readText(parser));
                }
                else if (tagName.equals("image")) {
                    section.setImage(readText(parser));
                } else if (tagName.equalsIgnoreCase("pointsofinterest")) {

                    // Each entry element becomes one point of interest, appended in document
                    // order.
                    while (true) {
                        if (parser.next() == XmlPullParser.END_TAG) {
                            break;
                        } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                            break;
                        }
                        if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("entry")) {
                            section.getPointsOfInterest().add(readPointOfInterest(parser));
                        }
                    }
                }
                else {
                    skip(parser);
                }
            }
        }

        return section;
    }

    private static ArrivalGuidePointOfInterest readPointOfInterest(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrivalGuidePointOfInterest result = new ArrivalGuidePointOfInterest();
        while (true) {
            if (parser.next() == XmlPullParser.END_TAG) {
                break;
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String startTag = parser.getName();

                if (startTag.equalsIgnoreCase("title")) {
                    result.setTitle(readText(parser));
                }
                else  if (startTag.equalsIgnoreCase("description")) {
                    result.setDescription(readText(parser));
                }
                else  if (startTag.equalsIgnoreCase("meta")) {
                    // The meta key is the element's first attribute and must be read before
                    // readText moves the parser off the start tag, where attributes are no longer
                    // available.
                    String metaKey = parser.getAttributeValue(0);
                    String metaValue = readText(parser);
                    // Meta entries whose text is null or empty are dropped rather than stored.
                    if (!TextUtils.isEmpty(metaValue))
                        result.getMetaData().put(metaKey, metaValue);
                } else {
                    skip(parser);
                }
            }
        }

        return result;
    }
}
