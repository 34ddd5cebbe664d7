/*
 * Turns the hotel service's SOAP replies into the app's hotel models, using an Android pull parser
 * with namespace processing off. Each public method opens a new parser on the given stream and
 * scans every start tag for the element it needs. For lists, it calls a private reader on each
 * match and keeps scanning. The readers share one pattern: they loop with nextChild over the
 * direct children, set a field for each known name, pass any other child to skip, and return at
 * the element's end tag. readText and skip come from XMLParser, and no method here calls close on
 * the stream.
 */
package com.ixnonix.egyptair.app.parsers;

import android.location.Location;
import android.text.TextUtils;
import android.util.Xml;

import com.ixnonix.egyptair.app.models.HRSHotelDetailAvailResponse;
import com.ixnonix.egyptair.app.models.HRSHotelOffer;
import com.ixnonix.egyptair.app.models.HRSHotelOfferDetails;
import com.ixnonix.egyptair.app.models.HRSLocation;
import com.ixnonix.egyptair.app.models.HRSRoom;
import com.ixnonix.egyptair.app.models.HRSRoomOffer;
import com.ixnonix.egyptair.app.models.HRSRoomOfferDetails;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the SOAP answers of the hotel service. Elements are matched by local name, so any
 * namespace prefix is ignored, and the elements named below are looked for at any depth of the
 * envelope.
 */
public class HotelBookingParser extends XMLParser {

    /**
     * Login answer: the text of the first sessionKey element, or null when there is none.
     */
    public static String getSessionKey(InputStream in) throws XmlPullParserException, IOException {
        // Returns from inside the loop at the match, so the rest of the stream is never consumed.
        // A reply with no match is read through to END_DOCUMENT.
        XmlPullParser parser = newParser(in);
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && localName(parser).equals("sessionKey")) {
                // Trimmed, so indentation or line breaks around the key text are dropped.
                return readText(parser).trim();
            }
        }
        return null;
    }

    /**
     * Location search answer: one location element per place, with locationId, locationName and
     * geoPosition (latitude, longitude).
     */
    public static ArrayList<HRSLocation> parseLocationsResponse(InputStream in) throws XmlPullParserException, IOException {
        // Returned even when there is no location element, as an empty list rather than null.
        ArrayList<HRSLocation> locations = new ArrayList<>();
        XmlPullParser parser = newParser(in);
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            // After readLocation returns, the parser sits on that location's end tag, so its
            // children are not seen again by this scan. A location element elsewhere in the
            // envelope is still found.
            if (event == XmlPullParser.START_TAG && localName(parser).equals("location")) {
                locations.add(readLocation(parser));
            }
        }
        return locations;
    }

    /**
     * Hotel availability answer (first and later result pages): one hotelOffer element per hotel,
     * with hotelKey, hotelName, category, district, city, thumbnailURL, geoPosition (latitude,
     * longitude) and roomOffer elements (id, roomType, minAveragePrice, minAveragePriceCurrency,
     * averageBreakfastPrice, averageBreakfastPriceCurrency).
     */
    public static ArrayList<HRSHotelOffer> parseHotelOffersResponse(InputStream in) throws XmlPullParserException, IOException {
        // Empty, not null, when the page holds no hotelOffer element.
        ArrayList<HRSHotelOffer> hotelOffers = new ArrayList<>();
        XmlPullParser parser = newParser(in);
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && localName(parser).equals("hotelOffer")) {
                // readHotelOffer consumes the whole hotelOffer, so roomOffer elements inside it
                // attach to that hotel and are never matched by this loop.
                hotelOffers.add(readHotelOffer(parser));
            }
        }
        return hotelOffers;
    }

    /**
     * Hotel detail answer: from and to (yyyy-MM-dd+hh:mm, outside hotelOfferDetail) and one
     * hotelOfferDetail element with hotelKey, hotelName, street, district, city, phone, freeServices, mediaURL, geoPosition,
     * parking, restaurant, internetAccessInRoom, noSmokingRoom, creditCardSecurityCodeRequired
     * (true/false), acceptedCreditCardType elements and room elements (id, roomType and
     * roomOfferDetail elements with offerKey, roomDescription, averageRoomPrice,
     * averageRoomPriceCurrency, breakfastType, averageBreakfastPrice,
     * averageBreakfastPriceCurrency, totalPrice, totalPriceCurrency). Without a hotelOfferDetail
     * the details stay empty.
     */
    public static HRSHotelDetailAvailResponse parseHotelDetailsResponse(InputStream in) throws XmlPullParserException, IOException {
        // Created up front with an empty details object, so the result is never null and missing
        // parts keep their initial values.
        HRSHotelDetailAvailResponse response = new HRSHotelDetailAvailResponse();
        XmlPullParser parser = newParser(in);
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            // Only start tags are matched by name; text and end tags are passed over.
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (localName(parser)) {
                // from and to are matched anywhere outside hotelOfferDetail, because
                // readHotelOfferDetails consumes everything inside that element. A repeated from
                // or to overwrites the earlier value.
                case "from":
                    response.setFrom(readText(parser).trim());
                    break;
                case "to":
                    response.setTo(readText(parser).trim());
                    break;
                case "hotelOfferDetail":
                    // A second hotelOfferDetail would replace the first, since each match builds a
                    // fresh object.
                    response.setHotelOfferDetails(readHotelOfferDetails(parser));
                    break;
            }
        }
        return response;
    }

    /**
     * Reservation answer: true when it holds a non-empty reservationKey element.
     */
    public static boolean parseHotelReservationResponse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = newParser(in);
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && localName(parser).equals("reservationKey")) {
                // Whitespace-only key text counts as missing: "  " trims to "" and gives false.
                return !TextUtils.isEmpty(readText(parser).trim());
            }
        }
        // Reached only when the reply has no reservationKey element at all.
        return false;
    }

    /**
     * Failed reservation answer: the text of the first faultstring element, or "" when there is
     * none.
     */
    public static String parseHotelReservationError(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = newParser(in);
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && localName(parser).equals("faultstring")) {
                return readText(parser).trim();
            }
        }
        return "";
    }

    /**
     * Creates a new parser for every call, so these static methods share no parser state between
     * replies.
     */
    private static XmlPullParser newParser(InputStream in) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, getName returns the qualified name such as soap:Body,
        // which localName then strips.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser detect the encoding from the XML itself.
        parser.setInput(in, null);
        return parser;
    }

    private static String localName(XmlPullParser parser) {
        String name = parser.getName();
        // indexOf returns -1 when there is no prefix, so substring(0) keeps the whole name. For
        // example, soap:Body gives Body and sessionKey stays sessionKey; only the text after the
        // first colon is kept.
        return name.substring(name.indexOf(':') + 1);
    }

    /**
     * Moves to the next child start tag of the current element. Returns false on the element's
     * end tag.
     */
    private static boolean nextChild(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Text events between children are passed over. Each returned child must be fully consumed
        // by readText, skip or a reader before the next call, leaving the parser on that child's
        // end tag. Otherwise a deeper end tag would be taken as the parent's, and the parent would
        // stop early.
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                return true;
            }
            // END_DOCUMENT also ends the loop, so a truncated reply stops each reader instead of
            // looping forever.
            if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                return false;
            }
        }
    }

    private static HRSLocation readLocation(XmlPullParser parser) throws XmlPullParserException, IOException {
        HRSLocation location = new HRSLocation();
        // Children missing from the XML leave their fields unset; a repeated child overwrites the
        // earlier value.
        while (nextChild(parser)) {
            switch (localName(parser)) {
                case "locationId":
                    location.setLocationId(readText(parser).trim());
                    break;
                case "locationName":
                    location.setLocationName(readText(parser).trim());
                    break;
                case "geoPosition":
                    // Null when latitude or longitude is absent, per readGeoPosition.
                    location.setGeoPosition(readGeoPosition(parser));
                    break;
                // Unknown children must be skipped whole so that nextChild stays at this element's
                // level.
                default:
                    skip(parser);
            }
        }
        return location;
    }

    private static HRSHotelOffer readHotelOffer(XmlPullParser parser) throws XmlPullParserException, IOException {
        HRSHotelOffer hotelOffer = new HRSHotelOffer();
        // Only direct children of hotelOffer reach this switch, since every nested element has
        // already been consumed by skip or a nested reader.
        while (nextChild(parser)) {
            switch (localName(parser)) {
                case "hotelKey":
                    hotelOffer.setHotelKey(readText(parser).trim());
                    break;
                case "hotelName":
                    hotelOffer.setHotelName(readText(parser).trim());
                    break;
                case "category":
                    hotelOffer.setCategory(readText(parser).trim());
                    break;
                case "district":
                    hotelOffer.setDistrict(readText(parser).trim());
                    break;
                case "city":
                    hotelOffer.setCity(readText(parser).trim());
                    break;
                case "thumbnailURL":
                    hotelOffer.setThumbnailURL(readText(parser).trim());
                    break;
                case "geoPosition":
                    hotelOffer.setGeoPosition(readGeoPosition(parser));
                    break;
                case "roomOffer":
                    // Room offers are appended in document order, one per roomOffer element, to
                    // the list the hotel already owns.
                    hotelOffer.getRoomOffers().add(readRoomOffer(parser));
                    break;
                default:
                    skip(parser);
            }
        }
        return hotelOffer;
    }

    private static HRSRoomOffer readRoomOffer(XmlPullParser parser) throws XmlPullParserException, IOException {
        HRSRoomOffer roomOffer = new HRSRoomOffer();
        while (nextChild(parser)) {
            switch (localName(parser)) {
                // The XML name id is stored through setRoomId.
                case "id":
                    roomOffer.setRoomId(readText(parser).trim());
                    break;
                case "roomType":
                    roomOffer.setRoomType(readText(parser).trim());
                    break;
                // Prices stay as trimmed text exactly as sent, with no number format or rounding
                // applied here.
                case "minAveragePrice":
                    roomOffer.setMinAveragePrice(readText(parser).trim());
                    break;
                case "minAveragePriceCurrency":
                    roomOffer.setMinAveragePriceCurrency(readText(parser).trim());
                    break;
                case "averageBreakfastPrice":
                    roomOffer.setAverageBreakfastPrice(readText(parser).trim());
                    break;
                case "averageBreakfastPriceCurrency":
                    roomOffer.setAverageBreakfastPriceCurrency(readText(parser).trim());
                    break;
                default:
                    skip(parser);
            }
        }
        return roomOffer;
    }

    private static HRSHotelOfferDetails readHotelOfferDetails(XmlPullParser parser) throws XmlPullParserException, IOException {
        HRSHotelOfferDetails details = new HRSHotelOfferDetails();
        while (nextChild(parser)) {
            switch (localName(parser)) {
                case "hotelKey":
                    details.setHotelKey(readText(parser).trim());
                    break;
                case "hotelName":
                    details.setHotelName(readText(parser).trim());
                    break;
                case "street":
                    details.setStreet(readText(parser).trim());
                    break;
                case "district":
                    details.setDistrict(readText(parser).trim());
                    break;
                case "city":
                    details.setCity(readText(parser).trim());
                    break;
                case "phone":
                    details.setPhone(readText(parser).trim());
                    break;
                case "freeServices":
                    details.setFreeServices(readText(parser).trim());
                    break;
                case "mediaURL":
                    details.setMediaURL(readText(parser).trim());
                    break;
                case "geoPosition":
                    details.setGeoPosition(readGeoPosition(parser));
                    break;
                case "parking":
                    // Boolean.parseBoolean is true only for "true" in any letter case; "1", "yes"
                    // or empty text give false.
                    details.setParking(Boolean.parseBoolean(readText(parser).trim()));
                    break;
                case "restaurant":
                    details.setRestaurant(Boolean.parseBoolean(readText(parser).trim()));
                    break;
                case "internetAccessInRoom":
                    details.setInternetAccessInRoom(Boolean.parseBoolean(readText(parser).trim()));
                    break;
                case "noSmokingRoom":
                    details.setNoSmokingRoom(Boolean.parseBoolean(readText(parser).trim()));
                    break;
                case "creditCardSecurityCodeRequired":
                    details.setCreditCardSecurityCodeRequired(Boolean.parseBoolean(readText(parser).trim()));
                    break;
                case "acceptedCreditCardType":
                    // Each acceptedCreditCardType element adds one entry in document order, and
                    // duplicates are kept.
                    details.getAcceptedCreditCardTypes().add(readText(parser).trim());
                    break;
                case "room":
                    // Each room is read by readRoom, which in turn collects its roomOfferDetail
                    // children.
                    details.getRooms().add(readRoom(parser));
                    break;
                default:
                    skip(parser);
            }
        }
        return details;
    }

    private static HRSRoom readRoom(XmlPullParser parser) throws XmlPullParserException, IOException {
        HRSRoom room = new HRSRoom();
        while (nextChild(parser)) {
            switch (localName(parser)) {
                case "id":
                    room.setRoomId(readText(parser).trim());
                    break;
                case "roomType":
                    room.setRoomType(readText(parser).trim());
                    break;
                case "roomOfferDetail":
                    // One entry per roomOfferDetail element, in document order.
                    room.getRoomOfferDetails().add(readRoomOfferDetails(parser));
                    break;
                default:
                    skip(parser);
            }
        }
        return room;
    }

    private static HRSRoomOfferDetails readRoomOfferDetails(XmlPullParser parser) throws XmlPullParserException, IOException {
        HRSRoomOfferDetails offerDetails = new HRSRoomOfferDetails();
        while (nextChild(parser)) {
            switch (localName(parser)) {
                case "offerKey":
                    offerDetails.setOfferKey(readText(parser).trim());
                    break;
                case "roomDescription":
                    offerDetails.setRoomDescription(readText(parser).trim());
                    break;
                case "averageRoomPrice":
                    offerDetails.setAverageRoomPrice(readText(parser).trim());
                    break;
                case "averageRoomPriceCurrency":
                    offerDetails.setAverageRoomPriceCurrency(readText(parser).trim());
                    break;
                case "breakfastType":
                    offerDetails.setBreakfastType(readText(parser).trim());
                    break;
                case "averageBreakfastPrice":
                    offerDetails.setAverageBreakfastPrice(readText(parser).trim());
                    break;
                case "averageBreakfastPriceCurrency":
                    offerDetails.setAverageBreakfastPriceCurrency(readText(parser).trim());
                    break;
                // The total and its currency are stored as separate text values, with no
                // conversion and no check that they match.
                case "totalPrice":
                    offerDetails.setTotalPrice(readText(parser).trim());
                    break;
                case "totalPriceCurrency":
                    offerDetails.setTotalPriceCurrency(readText(parser).trim());
                    break;
                default:
                    skip(parser);
            }
        }
        return offerDetails;
    }

    /**
     * Returns null unless both latitude and longitude are given.
     */
    private static Location readGeoPosition(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Both start null, so an absent child can be told apart after the loop.
        String latitude = null;
        String longitude = null;
        // Children may come in any order, and a repeated latitude or longitude keeps the last
        // value.
        while (nextChild(parser)) {
            switch (localName(parser)) {
                case "latitude":
                    latitude = readText(parser).trim();
                    break;
                case "longitude":
                    longitude = readText(parser).trim();
                    break;
                default:
                    skip(parser);
            }
        }
        // TextUtils.isEmpty covers both null (element missing) and "" (element empty after
        // trimming); either case yields null rather than a Location at 0,0.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return null;
        }
        Location location = new Location("");
        // Double.parseDouble throws the unchecked NumberFormatException on non-numeric text such
        // as "N/A", and it propagates out of the public parse method.
        location.setLatitude(Double.parseDouble(latitude));
        location.setLongitude(Double.parseDouble(longitude));
        return location;
    }
}
