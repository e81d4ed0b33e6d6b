/*
 * Adapts an XmlPullParser to StreamXmlReader. The constructor binds the parser to the stream. Each
 * advance steps the parser one event and translates it into the inherited nodeType and state.
 * Accessors read straight from the parser's current event. Element names are split lazily into
 * prefix and local name and cached until the next advance. A self-closing element is reported as a
 * single Element, with no EndElement after it.
 */
package com.brivitra.android.xml;

import com.brivitra.util.xml.StreamXmlReader;
import com.brivitra.util.xml.XmlNodeType;
import com.brivitra.util.xml.XmlReaderState;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AndroidPullReader extends StreamXmlReader
{
	private XmlPullParser parser; 
	/**
	 * These hold the current node's name parts. parseCurrentName fills them lazily and advance
	 * clears them. They stay null until read, or when the node has no name.
	 */
	private String elementPrefix;
	private String elementName;
	private String elementLocalName;
	
	public AndroidPullReader(XmlPullParser xmlParser, InputStream stream) {
		super(stream);
		
		parser = xmlParser;
		try {
			// With namespace processing off, getName returns the raw qualified name, such as
			// x:item, which parseCurrentName splits itself. A null encoding lets the parser detect
			// the encoding from the stream.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(stream, null);
		} catch (XmlPullParserException e) {
			fail(e);
		}
	}

	void parseCurrentName() {
		if (elementName == null) {
			elementName = parser.getName();
			// A node without a name, such as text, leaves all three fields null, and the parser is
			// asked again on the next call.
			if (elementName == null) {
				return;
			}
			
			// Split the qualified name into prefix and local name
			String[] names = elementName.split(":");
			// x:item gives prefix x and local name item. For a:b:c, only b is kept as the local
			// name.
			if (names.length > 1) {
				elementLocalName = names[1];
				elementPrefix = names[0];
			} else if (names.length == 1) {
				elementLocalName = elementName;
				elementPrefix = null;
			}
		}
	}
	
	@Override
	public String getAttributeValue(int index) {
		return parser.getAttributeValue(index);
	}

	@Override
	public String getAttributeValueByName(String name) {
		// A null namespace matches the attribute by its raw name, since namespaces are not
		// processed.
		return parser.getAttributeValue(null, name);
	}
	
	@Override
	public int getAttributeCount() {
		return parser.getAttributeCount();
	}
	
	@Override
	public String getAttributeName(int index) {
		return parser.getAttributeName(index);
	}

	@Override
	public int getDepth()  {
		return parser.getDepth();
	}

	@Override
	public String getLocalName() {
		parseCurrentName();
		return elementLocalName;
	}

	@Override
	public String getQualifiedName() {
		parseCurrentName();
		return elementName;
	}

	@Override
	public String getNamespaceUri() {
		// With namespace processing off, the parser returns an empty string here.
		return parser.getNamespace();
	}

	@Override
	public String getPrefix() {
		parseCurrentName();
		return elementPrefix;
	}

	@Override
	public String getText() {
		return parser.getText();
	}

	@Override
	public boolean isEmptyElement() {
		try {
			// The parser answers this only on a start tag and throws on any other event, which is
			// passed to fail.
			return parser.isEmptyElementTag();
		} catch (Exception e) {
			fail(e);
			return false; // never reached
		}
	}
	
	@Override
	public void skipAttributes() {
	}

	@Override
	public boolean advance() {
		// Example: reading <a><b/></a> yields Element a, Element b, EndElement a, then false. The
		// end tag of b is consumed here and never surfaced.
		if (nodeType == XmlNodeType.Element && isEmptyElement()) {
			// The parser still reports the end tag of an empty element; consume it here.
			int etype = -1;
			try {
				etype = parser.next();
			} catch(Exception e) {
				fail(e);
				return false; // never reached
			}
			if (etype != XmlPullParser.END_TAG) {
				failFormat("Android pull parser sucks and falsely reported empty element.");
				return false; // never reached
			}
		}
		
		// The cached names are cleared before moving on, so the getters reparse for the new node
		// instead of returning the previous element's names.
		elementName = null;
		elementLocalName = null;
		elementPrefix = null;
		
		int type = -1;
		try {
			type = parser.next();
		} catch(Exception e) {
			fail(e);
		}
		
		switch (type) {
		case XmlPullParser.START_DOCUMENT: nodeType = XmlNodeType.None; state = XmlReaderState.Initial; break;
		case XmlPullParser.END_DOCUMENT: nodeType = XmlNodeType.None; state = XmlReaderState.EOF; break;
		case XmlPullParser.START_TAG: nodeType = XmlNodeType.Element; state = XmlReaderState.Interactive; break;
		case XmlPullParser.END_TAG: nodeType = XmlNodeType.EndElement; state = XmlReaderState.Interactive; break;
		case XmlPullParser.TEXT: nodeType = XmlNodeType.Text; state = XmlReaderState.Interactive; break;
		case XmlPullParser.CDSECT: nodeType = XmlNodeType.CDATA; state = XmlReaderState.Interactive; break;
		case XmlPullParser.ENTITY_REF: nodeType = XmlNodeType.EntityReference; state = XmlReaderState.Interactive; break;
		case XmlPullParser.IGNORABLE_WHITESPACE: nodeType = XmlNodeType.Whitespace; state = XmlReaderState.Interactive; break;
		case XmlPullParser.PROCESSING_INSTRUCTION: nodeType = XmlNodeType.ProcessingInstruction; state = XmlReaderState.Interactive; break;
		case XmlPullParser.COMMENT: nodeType = XmlNodeType.Comment; state = XmlReaderState.Interactive; break;
		case XmlPullParser.DOCDECL: nodeType = XmlNodeType.Document; state = XmlReaderState.Interactive; break;
		default: failFormat("Unknown XmlPullParser node type: %d", type);
		}
		
		// Only END_DOCUMENT sets EOF, so callers loop on advance until it returns false.
		return state != XmlReaderState.EOF;
	}
}
