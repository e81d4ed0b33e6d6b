/*
 * Contract for objects that write themselves to an XmlSerializer and restore their state by
 * reading from an XmlPullParser.
 */
package com.brivitra.haiku.android;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface IXMLSerializable {
	public void writeXml(XmlSerializer serializer) throws IllegalArgumentException,
			IllegalStateException, IOException;

	public void readXml(XmlPullParser parser) throws XmlPullParserException, IOException;
}
