/*
 * Helpers that walk a pull parser from an element's start tag to its matching end tag by counting
 * nesting depth: readText gathers the text met on the way, and skip discards the whole subtree.
 */
package com.ixnonix.egyptair.app.parsers;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Shared pull-parser helpers. Both methods start on a START_TAG and leave the parser on the
 * matching END_TAG.
 */
public class XMLParser {

    /**
     * Returns the text of the current element, or "" for an empty element. Text inside nested
     * elements is included.
     */
    protected static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder result = new StringBuilder();
        // Depth counts open elements. A nested start tag adds one and each end tag removes one, so
        // zero means the element's own end tag has been consumed. For <a>x<b>y</b></a> the result
        // is "xy".
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.TEXT:
                    result.append(parser.getText());
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                // If the input ends before the matching end tag, the text gathered so far is
                // returned.
                case XmlPullParser.END_DOCUMENT:
                    return result.toString();
            }
        }
        return result.toString();
    }

    protected static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Counting from one is only valid when the parser sits on the element's start tag, so any
        // other position throws.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    return;
            }
        }
    }
}
