package com.brivitra.util.xml;

/**
 * General purpose XML exception - wraps other failure issues
 */
public class XmlException extends RuntimeException {

	public XmlException(String template, Object... arguments) {
		// The template is a String.format pattern: ("found %s", "x") gives "found x".
		super(String.format(template, arguments));
	}

	public XmlException(Throwable t) {
		super(t);
	}

}
