/*
 * A tree node shared by configurations, groups and environments, holding a guid, a name, a
 * description, a settings map and child nodes. readXml fills it from XML: the fixed header fields,
 * the subclass fields via readMoreXML, the Settings block, then the Environment and Group
 * children, recursing into each one. The lookup methods walk the children depth-first.
 */
package com.brivitra.haiku.android.infrastructure.configuration;

import com.brivitra.haiku.android.IXMLSerializable;
import com.brivitra.haiku.android.util.XmlParserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ConfigurationNodeBase implements IXMLSerializable {
	
	protected String guid;
	protected String name;
	protected String description;
	public ConfigurationNodeBase parent;
	private HashMap<String, String> settings = new HashMap<String, String>();
	public ArrayList<ConfigurationNodeBase> nodes = new ArrayList<ConfigurationNodeBase>();
	
	
	public void writeXml(XmlSerializer writer) {
		
	}
	
	/**
	 * Expects the reader on the element's start before the call. After the optional Guid, Name and
	 * Description and the subclass fields, elements are skipped until Settings, so Settings must
	 * be present; the children follow it up to the parent's end tag.
	 */
	public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException {
		reader.next();		
		int type = reader.nextTag();
		
		if(reader.getName().equals("Guid")) {
			guid = reader.nextText();
			type = reader.nextTag();				
		}
		
		if(reader.getName().equals("Name")) {
			name = reader.nextText();
			type = reader.nextTag();				
		}

		if(reader.getName().equals("Description")) {
			description = reader.nextText();
			type = reader.nextTag();
		}		
			
		type = readMoreXML(reader, type);	
		
		while(reader.getName().equals("Settings") == false) {
			XmlParserUtils.skipSubTree(reader);
			type = reader.nextTag();
		}
			
		// An empty <Settings/> reports a start and then an end, so one nextTag reaches its end
		// tag.
		if(reader.isEmptyElementTag() == false) {
			type = reader.nextTag();
			while(type==XmlPullParser.START_TAG) { 
				String name = reader.getName();
				settings.put(reader.nextText(), name);
				type = reader.nextTag();
			}
		} else {
			reader.nextTag();
		}
		
		type = reader.nextTag();
		while(type==XmlPullParser.START_TAG) {
			ConfigurationNodeBase node = null;
			String nodeName = reader.getName();
			if(nodeName.equals("Environment")) {
				node = new EnvironmentNode();
			} else if (nodeName.equals("Group")) {
				node = new GroupNode();
			}
			if(node !=null) { node.readXml(reader); }			
			addNode(node);
	
			type = reader.nextTag();
		}
	}
	
	protected void addNode(ConfigurationNodeBase node) {
		if(node != null) { 
			node.parent = this;
			nodes.add(node);
		}		
	}
	
	/**
	 * Called on the tag after Description. Overrides consume their own elements and return the
	 * event type where they stop.
	 */
	protected int readMoreXML(XmlPullParser reader, int type) throws XmlPullParserException, IOException {
		return type;
	}
	
	public String getNodeTitle() {
		return "";
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * Depth-first: returns this node when the guid matches, else the first match among the
	 * children; guid must be non-null.
	 */
	public ConfigurationNodeBase findChild(String guid) {
		ConfigurationNodeBase retVal = this;
		
		if(guid.equals(this.guid) == false) {
			retVal = null;
			for (ConfigurationNodeBase node : nodes) {
				retVal = node.findChild(guid);
				if(retVal != null) {
					break;
				}
			}
		}
		return retVal;
	}
	
	public EnvironmentNode getAnyEnvironment() {
		EnvironmentNode retVal = null;
		
		if(this instanceof EnvironmentNode) {
			retVal = (EnvironmentNode)this;
		} else {
			for (ConfigurationNodeBase node : nodes) {
				retVal = node.getAnyEnvironment();
				if(retVal != null) {
					break;
				}
			}
		}
		
		return retVal;
	} 
	
	public int getEnvironmentCount() {
		int retVal = 0;
		// An environment counts as 1 without descending into children.
		if(this instanceof EnvironmentNode) {
			retVal = 1;
		} else {
			for (ConfigurationNodeBase node : nodes) {
				retVal = retVal + node.getEnvironmentCount();
			}
		}
		return retVal;
	}
	
}
