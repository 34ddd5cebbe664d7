/*
 * Parses an XML envelope with an S:Body element carrying a mileage account status into an info
 * object and its list of mileage transactions. With namespace processing off, prefixes stay part
 * of the tag names, so tags are matched as literal prefixed strings such as ns5:TotalMiles. The
 * entry point moves to the root; readEgyptAirPlusFeed descends through the body to the first
 * FFPStatus element; readEgyptAirPlusInfoEntry reads that element's children and hands each
 * ns5:MilageTransactions element to readMileageTransactionEntry. The result is null when parsing
 * fails or no FFPStatus is found.
 */
package com.ixnonix.egyptair.app.parsers;

import android.util.Xml;

import com.ixnonix.egyptair.app.models.EgyptAirPlusInfo;
import com.ixnonix.egyptair.app.models.EgyptAirPlusMileageTransaction;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EgyptAirPlusParser extends XMLParser {
    public static EgyptAirPlusInfo ParseEgyptAirPlusInfo(InputStream in) {

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

            parser.setInput(in, null);

            // nextTag places the parser on the root start tag, whose children the feed reader then
            // walks.
            parser.nextTag();

            return readEgyptAirPlusFeed(parser);

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an XmlPullParserException or IOException; other runtime exceptions
        // propagate to the caller.
        return null;
    }

    private static EgyptAirPlusInfo readEgyptAirPlusFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        //This Function has custom implementation and cannot be reused because:
        // we have some extra tags here used as root which we are ignoring
        while (true) {
            // Events are read with next(), so text between tags is also seen and ignored, since
            // only START_TAG and END_TAG are acted on.
            int eventType = parser.next();

            // An END_TAG at this level ends the search with a null result; children read or
            // skipped below are consumed through their own end tags first.
            if (eventType == XmlPullParser.END_TAG) {
                break;
            }

            if (eventType == XmlPullParser.START_TAG) {

                String tagName = parser.getName();
                // The body and response wrappers are each stepped into with a single next(), which
                // assumes the child start tag follows at once with no whitespace text between;
                // getName() then names that child.
                if (tagName.equals("S:Body")) {
                    parser.next();
                    tagName = parser.getName();
                }

                if (tagName.equals("ns5:FFPStatusResponse")) {
                    parser.next();
                    tagName = parser.getName();
                }

                //We will only use the first entry
                if (tagName.equals("FFPStatus")) {
                    // Returning here leaves the parser inside FFPStatus and ignores anything after
                    // it in the stream.
                    return readEgyptAirPlusInfoEntry(parser);
                } else {
                    skip(parser);
                }
            }
        }

        return null;
    }

    private static EgyptAirPlusInfo readEgyptAirPlusInfoEntry(XmlPullParser parser) throws XmlPullParserException, IOException {

        EgyptAirPlusInfo result = new EgyptAirPlusInfo();

        // require throws XmlPullParserException unless the parser sits on an FFPStatus start tag.
        parser.require(XmlPullParser.START_TAG, null, "FFPStatus");

        // Parses the contents of entry
        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();

            if (tagName.equals("ns5:PassengerName")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:PassengerName");
                // Each simple field follows the same pattern: check the start tag, read its text,
                // then require that readText left the parser on the matching end tag.
                result.setMemberName(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:PassengerName");
            } else if (tagName.equals("ns5:CustomerNumber")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:CustomerNumber");
                result.setAccountNumber(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:CustomerNumber");
            } else if (tagName.equals("ns5:Date")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:Date");
                result.setDate(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:Date");
            } else if (tagName.equals("ns5:CardIssueDate")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:CardIssueDate");
                result.setCardStartDate(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:CardIssueDate");
            } else if (tagName.equals("ns5:MilesUntilNextLevel")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:MilesUntilNextLevel");
                result.setMilesUntilNextLevel(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:MilesUntilNextLevel");
            } else if (tagName.equals("ns5:Status")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:Status");
                result.setTierLevel(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:Status");
            } else if (tagName.equals("ns5:StatusMiles")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:StatusMiles");
                result.setStatusMiles(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:StatusMiles");
            } else if (tagName.equals("ns5:TotalMiles")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:TotalMiles");
                result.setTotalMiles(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:TotalMiles");
            } else if (tagName.equals("ns5:CardExpireDate")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:CardExpireDate");
                result.setCardExpirationDate(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:CardExpireDate");
            } else if (tagName.equals("ns5:TotalMilesLastStatement")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:TotalMilesLastStatement");
                result.setTotalMilesLastStatement(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:TotalMilesLastStatement");
            } else if (tagName.equals("ns5:ExpiringMiles")) {
                // This inner loop reads the nested Amount and ExpirationDate children and stops at
                // the ExpiringMiles end tag, so the outer loop carries on with the next sibling.
                while (parser.next() != XmlPullParser.END_TAG) {

                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }

                    tagName = parser.getName();

                    if (tagName.equals("ns5:Amount")) {
                        parser.require(XmlPullParser.START_TAG, null, "ns5:Amount");
                        result.setExpiringMiles(readText(parser));
                        parser.require(XmlPullParser.END_TAG, null, "ns5:Amount");
                    } else if (tagName.equals("ns5:ExpirationDate")) {
                        parser.require(XmlPullParser.START_TAG, null, "ns5:ExpirationDate");
                        result.setExpirationDate(readText(parser));
                        parser.require(XmlPullParser.END_TAG, null, "ns5:ExpirationDate");
                    }
                }
            } else if (tagName.equals("ns5:MilageTransactions")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:MilageTransactions");
                // Each ns5:MilageTransactions element adds one transaction, so repeated elements
                // build the list in document order.
                result.getTransactions().add(readMileageTransactionEntry(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:MilageTransactions");
            } else {
                // Unknown children are skipped whole so that their end tags cannot stop the loop
                // early.
                skip(parser);
            }
        }

        return result;
    }

    private static EgyptAirPlusMileageTransaction readMileageTransactionEntry(XmlPullParser parser) throws XmlPullParserException, IOException {

        EgyptAirPlusMileageTransaction result = new EgyptAirPlusMileageTransaction();

        // Entered on the transaction's start tag and left on its end tag, which the caller's
        // require then checks.
        parser.require(XmlPullParser.START_TAG, null, "ns5:MilageTransactions");

        // Parses the contents of entry
        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String startTag = parser.getName();

            // Miles, TransactionDate and TransactionType map to miles, date and type; any other
            // child is skipped.
            if (startTag.equals("ns5:Miles")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:Miles");
                result.setMiles(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:Miles");
            } else if (startTag.equals("ns5:TransactionDate")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:TransactionDate");
                result.setDate(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:TransactionDate");
            } else if (startTag.equals("ns5:TransactionType")) {
                parser.require(XmlPullParser.START_TAG, null, "ns5:TransactionType");
                result.setType(readText(parser));
                parser.require(XmlPullParser.END_TAG, null, "ns5:TransactionType");
            } else {
                skip(parser);
            }
        }

        return result;
    }
}
