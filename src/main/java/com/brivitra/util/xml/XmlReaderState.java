package com.brivitra.util.xml;

/**
 * Valid states for the reader.  Always start at Initial and end with EOF/Error or Closed
 */
public enum XmlReaderState {
	/**
	 * close() moves any state to Closed, and the fail methods move it to Error.
	 */
	Initial, Interactive, Error, EOF, Closed
}
