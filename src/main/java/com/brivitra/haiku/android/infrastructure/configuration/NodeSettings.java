/*
 * Stores one node's identifier, password, origin address and last update time, and converts them
 * to and from a Settings XML element. writeXml emits the four children in a fixed order, and
 * readXml expects that same order; the date is written and parsed with one shared pattern so the
 * value round-trips.
 */
package com.brivitra.haiku.android.infrastructure.configuration;

import com.brivitra.haiku.android.IXMLSerializable;
import com.brivitra.haiku.android.util.XmlParserUtils;

import java.io.IOException;
import java.util.Date;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class NodeSettings implements IXMLSerializable 
{
	public String guid;
	public String password;
	public String originURL;
	public Date lastUpdate;
	
	@Override
	public void writeXml(XmlSerializer writer) throws IllegalArgumentException, IllegalStateException, IOException
	{
		writer.startTag(null, "Settings");
		
		writer.startTag(null, "Guid");
		writer.text(guid);
		writer.endTag(null, "Guid");
		
		writer.startTag(null, "Password");
		writer.text(password);
		writer.endTag(null, "Password");
		
		writer.startTag(null, "OriginURL");
		writer.text(originURL);
		writer.endTag(null, "OriginURL");
		
		writer.startTag(null, "LastUpdate");
		writer.text(DateUtils.formatDate(lastUpdate, "EEE, dd MMM yyyy HH:mm:ss zzz"));
		writer.endTag(null, "LastUpdate");
		
		writer.endTag(null, "Settings");
	}

	@Override
	public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException
	{
		// The reader must start on the Settings start tag; this moves to its first child, and each
		// branch below leaves the reader on the next sibling or on the Settings end tag.
		int tag = reader.nextTag();
		// Each check looks only at the current tag, so children are read in the order Guid,
		// Password, OriginURL, LastUpdate; any may be absent, but one that appears after a later
		// name falls through to the skip loop.
		if (reader.getName().equals("Guid"))
		{
			guid = reader.nextText();
			tag = reader.nextTag();
		}
		
		if (reader.getName().equals("Password"))
		{
			password = reader.nextText();		
			tag = reader.nextTag();
		}
		
		if (reader.getName().equals("OriginURL"))
		{
			originURL = reader.nextText();
			tag = reader.nextTag();
		}
		
		if (reader.getName().equals("LastUpdate"))
		{
			try
			{
				lastUpdate = DateUtils.parseDate(reader.nextText(), new String[]{"EEE, dd MMM yyyy HH:mm:ss zzz"});
			} catch (DateParseException e)
			{
				// On a bad date the text is already consumed, lastUpdate keeps its previous value,
				// and parsing continues.
				e.printStackTrace();
			}
			tag = reader.nextTag();
		}
		
		// Any unknown child elements are skipped until the closing Settings tag.
		while (tag == XmlPullParser.START_TAG)	
		{	
			XmlParserUtils.skipSubTree(reader);
			
			tag = reader.nextTag();
		}
	}

}
