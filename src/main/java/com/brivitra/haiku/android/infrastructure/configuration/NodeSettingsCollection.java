/*
 * Holds NodeSettings keyed by guid and serializes them as a Collection element with one Settings
 * element per entry. initFromXML and toXMLString wrap readXml and writeXml with a string-based
 * parser and serializer; initFromXML adds to the existing entries rather than replacing them.
 */
package com.brivitra.haiku.android.infrastructure.configuration;

import android.util.Xml;

import com.brivitra.haiku.android.IXMLSerializable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class NodeSettingsCollection implements IXMLSerializable 
{
	/**
	 * Keyed by guid, so a later entry with the same guid replaces the earlier one.
	 */
	private HashMap<String, NodeSettings> collection;
	
	public void addSettings(NodeSettings ns)
	{
		if (ns == null || ns.guid == null)
		{
			return;
		}
		
		collection.put(ns.guid, ns);
	}
	
	public NodeSettings getSettings(String guid)
	{
		if (guid == null)
		{
			return null;
		}
		
		return collection.get(guid);
	}
	
	public NodeSettingsCollection()
	{
		collection = new HashMap<String, NodeSettings>();
	}
	
	@Override
	public void writeXml(XmlSerializer writer) throws IllegalArgumentException, IllegalStateException, IOException
	{
		writer.startTag(null, "Collection");
		
		if (collection != null)
		{
			// Output order follows HashMap iteration, not the order in which entries were added.
			for (NodeSettings nodeSettings : collection.values())
			{
				nodeSettings.writeXml(writer);
			}
		}
		
		writer.endTag(null, "Collection");		
	}

	@Override
	public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException
	{
		// On a fresh parser this steps from the document start to the root start tag, and nextTag
		// then lands on the first Settings tag or on the root's end tag.
		reader.next();
		int tag = reader.nextTag();
		
		// NodeSettings.readXml leaves the reader on the Settings end tag, so nextTag reaches the
		// next sibling; reading stops at the first tag that is not a Settings start tag.
		while (tag == XmlPullParser.START_TAG && reader.getName().equals("Settings"))
		{
			NodeSettings setting = new NodeSettings();
			setting.readXml(reader);
			addSettings(setting);
			tag = reader.nextTag();
		}
	}

	public void initFromXML(String xml)
	{
		if (xml != null)
		{
			try
			{
				XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
				XmlPullParser reader = xmlFactory.newPullParser();
				StringReader stringReader = new StringReader(xml);
				reader.setInput(stringReader);
				readXml(reader);
			} catch (XmlPullParserException e)
			{
				// Errors are only printed; entries read before the failure stay in the map.
				e.printStackTrace();
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public String toXMLString()
	{
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			writeXml(serializer);
			serializer.endDocument();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// After an exception this returns whatever was written before it, which may be a partial
		// document.
		return writer.toString();
	}

	public void removeSettings(String guid)
	{
		collection.remove(guid);
	}
		
}
