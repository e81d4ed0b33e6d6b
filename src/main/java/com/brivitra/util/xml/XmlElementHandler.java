package com.brivitra.util.xml;

/**
 * Handler that receives a typed reader
 */
public interface XmlElementHandler  {
	/**
	 * The interface sets no rule on where the reader is left afterwards.
	 */
	void handle(TypedXmlReader reader);
}
