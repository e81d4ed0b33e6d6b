/*
 * Reads a flat CheckPatient element into a map from each child element's name to its text, e.g.
 * <CheckPatient><A>1</A></CheckPatient> gives {A=1}. A repeated name keeps the last value, and any
 * other current element leaves the map empty.
 */
package com.brivitra.haiku.android.interconnect.requestresults;

import com.brivitra.haiku.android.IXMLSerializable;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class CheckPatientResult implements IXMLSerializable {

	public HashMap<String,String> checks = null;
	
	@Override
	public void writeXml(XmlSerializer writer) {
		// nothing here
	}

	@Override
	public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException {
		checks = new HashMap<String,String>();
		if (reader.getName().equals("CheckPatient")) {
			int type = reader.nextTag();
			for (;type == XmlPullParser.START_TAG;
					type = reader.nextTag()) {
				String key = reader.getName();
				String val = reader.nextText();
				checks.put(key, val);
			}
		}
	}

}
