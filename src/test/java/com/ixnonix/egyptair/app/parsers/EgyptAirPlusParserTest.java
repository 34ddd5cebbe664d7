/*
 * Checks EgyptAirPlusParser.ParseEgyptAirPlusInfo against hand-built SOAP replies. parse wraps a
 * body fragment in an envelope and feeds it to the parser as a UTF-8 byte stream, and tx builds
 * one transaction element. The expected values show three things: every field is kept as the raw
 * text of its element, only the first FFPStatus block is read, and a fault body gives null instead
 * of an exception.
 */
package com.ixnonix.egyptair.app.parsers;

import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.models.EgyptAirPlusInfo;
import com.ixnonix.egyptair.app.models.EgyptAirPlusMileageTransaction;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EgyptAirPlusParserTest extends AppTest {

    /**
     * The envelope binds only the S prefix, so a fragment must declare any other prefix it uses
     * itself, as the FFPStatusResponse below does for ns5.
     */
    private static EgyptAirPlusInfo parse(String body) {
        return EgyptAirPlusParser.ParseEgyptAirPlusInfo(new ByteArrayInputStream(
                ("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>" + body
                        + "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The ns5 prefix is not bound here, so the result parses only when nested in an element that
     * declares it.
     */
    private static String tx(String miles, String date, String type) {
        return "<ns5:MilageTransactions><ns5:Miles>" + miles + "</ns5:Miles><ns5:TransactionDate>" + date
                + "</ns5:TransactionDate><ns5:TransactionType>" + type + "</ns5:TransactionType></ns5:MilageTransactions>";
    }

    @Test
    public void readsTheMemberAndTransactionsOfTheFirstStatusAndNullForAFault() {
        // The second FFPStatus carries only a name. The assertions expect the first block's
        // values, so letting a later block overwrite an earlier one would fail this test.
        EgyptAirPlusInfo info = parse("<ns5:FFPStatusResponse xmlns:ns5=\"http://www.opentravel.org/OTA/2003/05\">"
                + "<FFPStatus><ns5:PassengerName>MR SAMI NOUR</ns5:PassengerName>"
                + "<ns5:CustomerNumber>123456789</ns5:CustomerNumber><ns5:Date>2024-03-05+02:00</ns5:Date>"
                + "<ns5:CardIssueDate>2020-01-01+02:00</ns5:CardIssueDate><ns5:CardExpireDate>2026-01-31+02:00</ns5:CardExpireDate>"
                + "<ns5:Status>Silver</ns5:Status><ns5:StatusMiles>2500</ns5:StatusMiles><ns5:TotalMiles>7300</ns5:TotalMiles>"
                + "<ns5:MilesUntilNextLevel>1500</ns5:MilesUntilNextLevel><ns5:TotalMilesLastStatement>6100</ns5:TotalMilesLastStatement>"
                + "<ns5:Segments><ns5:Count>4</ns5:Count></ns5:Segments>"
                + "<ns5:ExpiringMiles><ns5:Amount>400</ns5:Amount><ns5:ExpirationDate>2024-12-31+02:00</ns5:ExpirationDate></ns5:ExpiringMiles>"
                + tx("1200", "2024-01-10+02:00", "Flight") + tx("-300", "2024-02-01+02:00", "Redemption")
                + "</FFPStatus><FFPStatus><ns5:PassengerName>OTHER</ns5:PassengerName></FFPStatus></ns5:FFPStatusResponse>");

        assertEquals("MR SAMI NOUR", info.getMemberName());
        assertEquals("123456789", info.getAccountNumber());
        assertEquals("2024-03-05+02:00", info.getDate());
        assertEquals("2020-01-01+02:00", info.getCardStartDate());
        assertEquals("2026-01-31+02:00", info.getCardExpirationDate());
        assertEquals("Silver", info.getTierLevel());
        assertEquals("2500", info.getStatusMiles());
        assertEquals("7300", info.getTotalMiles());
        assertEquals("1500", info.getMilesUntilNextLevel());
        assertEquals("6100", info.getTotalMilesLastStatement());
        // The nested ExpiringMiles element surfaces through two flat getters: its Amount as
        // getExpiringMiles and its ExpirationDate as getExpirationDate.
        assertEquals("400", info.getExpiringMiles());
        assertEquals("2024-12-31+02:00", info.getExpirationDate());
        // Both tx entries are kept in document order, so index 1 is the redemption, and its minus
        // sign stays in the string.
        assertEquals(2, info.getTransactions().size());
        EgyptAirPlusMileageTransaction redemption = info.getTransactions().get(1);
        assertEquals("-300", redemption.getMiles());
        assertEquals("2024-02-01+02:00", redemption.getDate());
        assertEquals("Redemption", redemption.getType());

        // A Fault takes the place of the whole response, and the parser yields null for it, so
        // callers must check for null before reading fields.
        assertNull(parse("<S:Fault><faultcode>S:Server</faultcode><faultstring>Invalid PIN</faultstring></S:Fault>"));
    }
}
