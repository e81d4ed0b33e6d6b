package com.brivitra.util.xml;

import java.util.Date;

/**
 * Adds typed reads. Each read consumes the whole current element, including its end tag.
 */
public abstract class TypedXmlReader extends XmlReader {

	/**
	 * Read the current element's text as Base64-encoded bytes.
	 */
	public final byte[] readBase64() {
		return XmlConverter.parseBase64(readString());
	}

	/**
	 * Parse the current text as an xsd:string value boolean
	 */
	public final boolean readBoolean() {
		// An empty element reads as "", which isBooleanLike turns into false.
		return XmlConverter.isBooleanLike(readString());
	}
	
	public Date readDate() {
        return XmlConverter.parseDate(readString());
    }
	
	/**
	 * Parse the current text as an xsd:string value to a double value. 
	 */
	public final double readDouble() {
		return XmlConverter.parseDouble(readString());
	}

	/**
	 * Parse the current text as an xsd:string value to a float value
	 */
	public final float readFloat() {
		return XmlConverter.parseFloat(readString());
	}
	
	/**
	 * Parse the current text as an xsd:string value to a int value. 
	 */
	public final int readInt() {
		// An empty element reads as "", which Integer.parseInt rejects with a
		// NumberFormatException.
		return XmlConverter.parseInt(readString());
	}

	/**
	 * Parse the current text as an xsd:string value to a long value. 
	 */
	public final long readLong() {
		return XmlConverter.parseLong(readString());
	}

	/**
	 * Parse the current text as an xsd:string value to a short value. 
	 */
	public final short readShort() {
		return XmlConverter.parseShort(readString());
	}
	
	/**
	 * Read current element as an XSD string.   Checks that current node is an element node.  If starting with
	 * an element node and the element is not empty reads to the end element node and advances to the next.  If
	 * the element is empty, then moves to the next or sibling node.
	 */
	public final String readString() {
		// moveToContent runs first, so comments or whitespace before the element are skipped.
		requireNodeType(XmlNodeType.Element);
		
		if (isEmptyElement()) {
			advance();
			return "";
		} else {
		    advance();
			String result = readText();
			// Only text may sit inside. A child element leaves a non-end node here and fails.
			readEndElement();
			return result;
		}
	}
	
	/**
	 * Read current element as an XSD string after checking its local name and namespace.  If the element
	 * is not empty reads to the end element node and advances to the next.  If the element is empty, then
	 * moves to the next or sibling node.
	 */
	public final String readNamedString(String name, String uri) {
		requireNameAndNamespace(XmlNodeType.Element, name, uri);
		
		if (isEmptyElement()) {
			advance();
			return "";
		} else {
		    advance();
			String result = readText();
			readEndElement();
			return result;
		}
	}
	
	public final void readEndElement() {
		requireNodeType(XmlNodeType.EndElement);
		advance();
	}
	
	
	public final void readStartElement() {
        requireNodeType(XmlNodeType.Element);
        advance();
    }
	
	public final void readStartElementNamed(String name) {
        requireNodeName(XmlNodeType.Element, name);
        advance();
        
    }
	
	protected final void requireNodeType(XmlNodeType requestedType) {
		if (moveToContent() != requestedType) {
			// nodeType is the node that moveToContent stopped on.
			failFormat("Unexpected node type - expected %s, found %s", requestedType, nodeType);
		}
	}
	
	protected final void requireNodeName(XmlNodeType requestedType, String name) {
		requireNodeType(requestedType);
		
		// A null name skips the check. The match is against the prefixed name.
		if (name != null && !name.equals(getQualifiedName())) {
			failFormat("Unexpected node name - expected %s, found %s", name, getQualifiedName());
		}
	}
	
	protected final void requireNameAndNamespace(XmlNodeType requestedType, String name, String uri) {
		requireNodeType(requestedType);
		
		// Each of name and uri is checked only when non-null. The name is matched unprefixed.
		if (name != null && !name.equals(getLocalName())) {
			failFormat("Unexpected node local name - expected %s, found %s", name, getLocalName());
		}
		
		if (uri != null && !uri.equals(getNamespaceUri())) {
			failFormat("Unexpected namespace - expected %s, found %s", uri, getNamespaceUri());
		}
	}
}
