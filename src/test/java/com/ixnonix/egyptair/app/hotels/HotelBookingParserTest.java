/*
 * Feeds HotelBookingParser SOAP answers built inline and checks what it reads from login,
 * location, hotel offer, hotel details and reservation replies. The answers include faults and
 * missing elements. Every answer passes through soap, which wraps the body in the same envelope,
 * so the parser always meets the same outer elements.
 */
package com.ixnonix.egyptair.app.hotels;

import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.models.HRSHotelDetailAvailResponse;
import com.ixnonix.egyptair.app.models.HRSHotelOffer;
import com.ixnonix.egyptair.app.models.HRSHotelOfferDetails;
import com.ixnonix.egyptair.app.models.HRSLocation;
import com.ixnonix.egyptair.app.models.HRSRoomOfferDetails;
import com.ixnonix.egyptair.app.parsers.HotelBookingParser;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HotelBookingParserTest extends AppTest {

    private static InputStream soap(String body) {
        // The body is placed inside the SOAP 1.1 Envelope and Body elements and encoded as UTF-8
        // bytes; each call returns a fresh in-memory stream.
        return new ByteArrayInputStream(("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>" + body
                + "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void loginAndLocationAnswers() throws Exception {
        // The session key comes back trimmed, so " S1 " gives S1, and a Fault answer gives null
        // instead.
        assertEquals("S1", HotelBookingParser.getSessionKey(soap("<ns2:loginResponse xmlns:ns2=\"x\"><session><ns2:sessionKey> S1 </ns2:sessionKey></session></ns2:loginResponse>")));
        assertNull(HotelBookingParser.getSessionKey(soap("<S:Fault><faultstring>Invalid</faultstring></S:Fault>")));

        // The second location has no locationId and only a latitude. Its id becomes an empty
        // string, and a position missing either coordinate is left null rather than half filled.
        List<HRSLocation> locations = HotelBookingParser.parseLocationsResponse(soap("<r><location><locationId>1001</locationId>"
                + "<locationName>Cairo</locationName><geoPosition><latitude>30.5</latitude><longitude>31.25</longitude></geoPosition>"
                + "</location><location><locationName>Giza</locationName><geoPosition><latitude>29.9</latitude></geoPosition></location></r>"));
        assertEquals(2, locations.size());
        assertEquals("1001", locations.get(0).getLocationId());
        // A delta of 0 demands exactly the double parsed from 31.25.
        assertEquals(31.25, locations.get(0).getGeoPosition().getLongitude(), 0);
        assertEquals("", locations.get(1).getLocationId());
        assertNull("a position needs both coordinates", locations.get(1).getGeoPosition());
    }

    @Test
    public void offersAnswerSkipsUnknownElements() throws Exception {
        // The hotelName nested inside the unknown extra element must be skipped along with it, so
        // the name read is Nile Garden Hotel. A second offer that has only a key still counts,
        // which makes two offers.
        List<HRSHotelOffer> offers = HotelBookingParser.parseHotelOffersResponse(soap("<r><hotelOffer><hotelKey>201</hotelKey>"
                + "<extra><hotelName>not this</hotelName></extra><hotelName>Nile Garden Hotel</hotelName><category>5</category>"
                + "<city>Cairo</city><thumbnailURL>https://h/201.png</thumbnailURL><roomOffer><id>1</id><roomType>single</roomType>"
                + "<minAveragePrice>120.00</minAveragePrice><averageBreakfastPrice>0.00</averageBreakfastPrice></roomOffer>"
                + "<roomOffer><id>2</id><roomType>double</roomType></roomOffer></hotelOffer><hotelOffer><hotelKey>202</hotelKey></hotelOffer></r>"));
        assertEquals(2, offers.size());
        HRSHotelOffer hotel = offers.get(0);
        assertEquals(Arrays.asList("201", "Nile Garden Hotel", "5", "Cairo", "https://h/201.png"),
                Arrays.asList(hotel.getHotelKey(), hotel.getHotelName(), hotel.getCategory(), hotel.getCity(), hotel.getThumbnailURL()));
        assertEquals(2, hotel.getRoomOffers().size());
        // Prices stay strings and keep the trailing zeros of 120.00.
        assertEquals("120.00", hotel.getRoomOffers().get(0).getMinAveragePrice());
        assertEquals("double", hotel.getRoomOffers().get(1).getRoomType());
    }

    @Test
    public void detailsAnswerWithAndWithoutRooms() throws Exception {
        // from and to are kept as raw strings with their offset. parking, noSmokingRoom and the
        // security code flag are read as booleans, and repeated acceptedCreditCardType elements
        // gather into a list in answer order.
        HRSHotelDetailAvailResponse response = HotelBookingParser.parseHotelDetailsResponse(soap("<r><from>2026-12-17+02:00</from>"
                + "<to>2026-12-23+02:00</to><hotelOfferDetail><hotelKey>211</hotelKey><hotelName>Guesthouse</hotelName>"
                + "<parking>false</parking><noSmokingRoom>true</noSmokingRoom><creditCardSecurityCodeRequired>true</creditCardSecurityCodeRequired>"
                + "<acceptedCreditCardType>Visa</acceptedCreditCardType><acceptedCreditCardType>MasterCard</acceptedCreditCardType>"
                + "<room><id>1</id><roomType>single</roomType><roomOfferDetail><offerKey>K1</offerKey><totalPrice>240.00</totalPrice>"
                + "</roomOfferDetail><roomOfferDetail><offerKey>K2</offerKey></roomOfferDetail></room></hotelOfferDetail></r>"));
        assertEquals("2026-12-17+02:00", response.getFrom());
        assertEquals("2026-12-23+02:00", response.getTo());
        HRSHotelOfferDetails hotel = response.getHotelOfferDetails();
        assertFalse(hotel.isParking());
        assertTrue(hotel.isNoSmokingRoom() && hotel.isCreditCardSecurityCodeRequired());
        assertEquals(Arrays.asList("Visa", "MasterCard"), hotel.getAcceptedCreditCardTypes());
        // Offer details sit under each room; the second offer has only its key.
        List<HRSRoomOfferDetails> offers = hotel.getRooms().get(0).getRoomOfferDetails();
        assertEquals("single", hotel.getRooms().get(0).getRoomType());
        assertEquals("K1", offers.get(0).getOfferKey());
        assertEquals("240.00", offers.get(0).getTotalPrice());
        assertEquals("K2", offers.get(1).getOfferKey());

        // With no hotelOfferDetail element the response still returns a details object whose
        // isNull reports true, so callers must test isNull rather than null.
        assertTrue("no rooms free", HotelBookingParser.parseHotelDetailsResponse(soap("<r><from>2026-12-17+02:00</from></r>"))
                .getHotelOfferDetails().isNull());
    }

    @Test
    public void reservationAnswerOrItsRefusal() throws Exception {
        // A reservation counts as made only when reservationKey has text; an empty element or a
        // Fault gives false.
        assertTrue(HotelBookingParser.parseHotelReservationResponse(soap("<r><reservationKey>100123</reservationKey></r>")));
        assertFalse(HotelBookingParser.parseHotelReservationResponse(soap("<r><reservationKey/></r>")));
        String refusal = "<S:Fault><faultcode>S:Client</faultcode><faultstring>The card is not valid.</faultstring></S:Fault>";
        assertFalse(HotelBookingParser.parseHotelReservationResponse(soap(refusal)));
        // The error reader returns the Fault's faultstring, or an empty string when the answer
        // holds no Fault.
        assertEquals("The card is not valid.", HotelBookingParser.parseHotelReservationError(soap(refusal)));
        assertEquals("", HotelBookingParser.parseHotelReservationError(soap("<r/>")));
    }
}
