package com.brivitra.haiku.android.interconnect.requestresults;

import com.brivitra.haiku.android.IXMLSerializable;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/*
Response: PMSettings
<PMSettings>
	each child element is stored as a name/value pair
</PMSettings>
*/


public class PatientListSettingsResult implements IXMLSerializable{

	public HashMap<String, String> settings = null;

	public void writeXml(XmlSerializer writer)
	{

		//probably never going to use this
	}
	public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException
	{
		HashMap<String, String> psettings = new HashMap<String, String>(); //lets make this local scope
	
		if (! reader.getName().equals("PMSettings"))
			return;
		
		int eventType = reader.nextTag();
		// Each child must hold only text; a repeated name keeps the last value.
		while (eventType == XmlPullParser.START_TAG) {
			
			String name = reader.getName();
			String value = reader.nextText();
			psettings.put(name, value);
			eventType = reader.nextTag();
		}
		// Moves past the closing PMSettings tag.
		reader.next();

		this.settings = psettings;
	}

}
