/*
 * Builds XML fragments for hotel search and reservation requests by string concatenation.
 * getRequestPrefix supplies the shared credentials, locale and session block. getRoomsCriteria and
 * getReservationRooms both number rooms from 1, with every single room before every double room,
 * so for the same counts their room ids line up. Guest names are XML-escaped before insertion;
 * other values are inserted as given.
 */
package com.ixnonix.egyptair.app.networking;

import com.ixnonix.egyptair.app.models.HRSConstants;

import java.util.List;

public class HotelBookingHelper {


    public static String getRequestPrefix(String sessionKey){
        // The locale fixes the country to EGY and the currency to USD and takes the language from
        // HRSConstants.iso3Language; the session key is placed inside the session element exactly
        // as passed.
        String prefix = "<credentials>" +
                " <clientType>505</clientType>" +
                " <clientKey>YOUR_HRS_CLIENT_KEY</clientKey>" +
                " <clientPassword>YOUR_HRS_CLIENT_PASSWORD</clientPassword>" +
                " </credentials>" +
                "<locale>" +
                " <language>" +
                " <iso3Language>" + HRSConstants.iso3Language + "</iso3Language>" +
                " <variantISO3Country/>" +
                " </language>" +
                " <iso3Country>EGY</iso3Country>" +
                " <isoCurrency>USD</isoCurrency>" +
                " </locale>" +
                " <session>" +
                " <sessionKey>" +
                sessionKey +
                "</sessionKey>" +
                " </session>";

        return prefix;
    }

    public static String getRoomsCriteria(int singleRooms, int doubleRooms){
        String criteria = "";
        int singleRoomsAdded = 0;
        int doubelRoomsAdded = 0;
        int roomIndex = 1;

        // Example: singleRooms 2 and doubleRooms 1 give ids 1 and 2 as single and id 3 as double.
        // Zero or negative counts add nothing, so passing zero for both returns an empty string.
        while (singleRoomsAdded < singleRooms) {
            criteria += "<roomCriteria><id>" + roomIndex + "</id><roomType>single</roomType></roomCriteria>";
            ++singleRoomsAdded;
            ++roomIndex;
        }

        while (doubelRoomsAdded < doubleRooms) {
            criteria += "<roomCriteria><id>" + roomIndex + "</id><roomType>double</roomType></roomCriteria>";
            ++doubelRoomsAdded;
            ++roomIndex;
        }

        return criteria;
    }

    public static String getReservationRooms(int singleRooms, int doubleRooms, List<String> offerKeys, String firstName, String lastName){

        String reservationRooms = "";
        int singleRoomsAdded = 0;
        int doubelRoomsAdded = 0;
        int roomIndex = 1;

        while (singleRoomsAdded < singleRooms) {
            reservationRooms += "<reservationRoomCriteria> <room><id>" + roomIndex + "</id><roomType>single</roomType></room>";
            // offerKeys is read at room id minus one, so it must hold at least singleRooms plus
            // doubleRooms keys, ordered singles first; a shorter list throws
            // IndexOutOfBoundsException. The same guest name is written on every room.
            reservationRooms += "<offerKey>" + offerKeys.get(roomIndex - 1) + "</offerKey>" +
                    "<reservationPersons> <firstName>" + escapeXml(firstName) + "</firstName><lastName>" + escapeXml(lastName) + "</lastName>" +
                    " <bedType>regularBed</bedType>" +
                    " </reservationPersons>" +
                    " </reservationRoomCriteria>";
            ++singleRoomsAdded;
            ++roomIndex;
        }

        while (doubelRoomsAdded < doubleRooms) {

            reservationRooms += "<reservationRoomCriteria> <room><id>" + roomIndex + "</id><roomType>double</roomType></room>";
            reservationRooms += "<offerKey>" + offerKeys.get(roomIndex - 1) + "</offerKey>" +
                    "<reservationPersons> <firstName>" + escapeXml(firstName) + "</firstName><lastName>" + escapeXml(lastName) + "</lastName>" +
                    " <bedType>regularBed</bedType>" +
                    " </reservationPersons>" +
                    " </reservationRoomCriteria>";
            ++doubelRoomsAdded;
            ++roomIndex;
        }

        return reservationRooms;
    }

    // Escapes user-entered text so it can't alter the request XML
    private static String escapeXml(String value) {
        if (value == null)
            return null;
        // The ampersand is replaced first so that the ampersands in entities added by the later
        // replacements are not escaped again. A null value returns null, which the concatenation
        // above then writes as the text null.
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }


}
