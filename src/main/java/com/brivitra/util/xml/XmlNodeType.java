/*
 * Lists the reader's node types; isTextual marks Text, CDATA, Whitespace and
 * SignificantWhitespace, the kinds BufferedXmlReader merges into one text run.
 */
package com.brivitra.util.xml;

/**
 * Node types supported in reader
 */
public enum XmlNodeType {
	None, Element, Attribute, Text, CDATA, EntityReference, Entity, ProcessingInstruction, Comment, Document, DocumentType, DocumentFragment, Notation, Whitespace, SignificantWhitespace, EndElement, EndEntity, XMLDeclaration;

	public boolean isTextual() {
		switch (this) {
		case Text:
		case CDATA:
		case Whitespace:
		case SignificantWhitespace:
			return true;
		default:
			return false;
		}

	}
}
