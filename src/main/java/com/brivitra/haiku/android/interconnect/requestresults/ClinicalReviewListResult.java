/*
 * Reads a list element into items, one map per child element, and each grandchild becomes an entry
 * from its name to its text.
 */
package com.brivitra.haiku.android.interconnect.requestresults;

import com.brivitra.haiku.android.IXMLSerializable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ClinicalReviewListResult implements IXMLSerializable {

	public ArrayList<HashMap<String,String>> items = null;
	
	@Override
	public void writeXml(XmlSerializer writer) {
		// nothing
	}

	@Override
	public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException {
		items = new ArrayList<HashMap<String,String>>();
		// An empty list tag yields an empty items list, and next() moves onto its matching end
		// event.
		if (reader.isEmptyElementTag()) {
			reader.next();
		} else {
			int type = reader.nextTag();
			for (;type == XmlPullParser.START_TAG; type = reader.nextTag()) {
				items.add(readItem(reader));
			}
		}
	}

	private HashMap<String,String> readItem(XmlPullParser reader)
		throws XmlPullParserException, IOException {
		HashMap<String,String> values = new HashMap<String,String>();
		String name, value;
		if (!reader.isEmptyElementTag()) {
			int type = reader.nextTag();
			for (;type == XmlPullParser.START_TAG; type = reader.nextTag()) {
				name = reader.getName();
				// An empty field such as <Note/> maps to an empty string, and nextTag() consumes
				// its end tag because nextText() is not used for it.
				if (reader.isEmptyElementTag()) {
					value = "";
					reader.nextTag();
				} else {
					value = reader.nextText();
				}
				// A repeated field name within one item keeps only the last value.
				values.put(name, value);
			}
		}
		return values;
	}
	
}
