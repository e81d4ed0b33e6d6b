/*
 * Reads simple XML from an XmlPullParser positioned on a container's start tag: a map of child tag
 * names to text, a list of child texts, or a skipped subtree. For a non-empty container, both
 * readers stop when nextTag returns something other than a start tag, which leaves the parser on
 * the container's end tag.
 */
package com.brivitra.haiku.android.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParserUtils {
    public static final HashMap<String, String> parseStringMap(XmlPullParser parser) throws IOException, XmlPullParserException {
        HashMap<String, String> data = new HashMap<>();
        if (parser.isEmptyElementTag()) {
            return data;
        }

        for (int eventType = parser.nextTag(); eventType == XmlPullParser.START_TAG;
             eventType = parser.nextTag()) {
            String tag = parser.getName();
            String value = "";
            // A self-closing child has no text, so nextTag consumes its end tag and the value
            // stays "". A repeated tag name overwrites the earlier value.
            if (parser.isEmptyElementTag()) {
                parser.nextTag();
            } else {
                value = parser.nextText();
            }

            data.put(tag, value);
        }

        return data;
    }

    public static ArrayList<String> parseStringList(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<String> data = new ArrayList<>();

        if (parser.isEmptyElementTag()) {
            return data;
        }

        for (int eventType = parser.nextTag(); eventType == XmlPullParser.START_TAG;
             eventType = parser.nextTag()) {
            String value = "";
            if (parser.isEmptyElementTag()) {
                parser.nextTag();
            } else {
                value = parser.nextText();
            }

            data.add(value);
        }

        return data;
    }

    /**
     * Call this on a start tag. Its matching end tag has the same depth, so the loop stops there,
     * or at the end of the document, and returns that event type.
     */
    public static int skipSubTree(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        int type;
        do {
            type = parser.next();
        } while (type != XmlPullParser.END_DOCUMENT && (type != XmlPullParser.END_TAG || parser.getDepth() > depth));
        return type;
    }
}
