package com.brivitra.util.xml;

import java.io.IOException;

/**
 * Stream-oriented XML reader ('pull parser').  XML is delivered one node at a
 * time.  Access to attributes of the current node by index is also supported.
 */
public abstract class XmlReader {

	/**
	 * Current node type
	 */
	protected XmlNodeType nodeType;
	/**
	 * Current reader state
	 */
	protected XmlReaderState state;

	/**
	 * Ensure reader and underlying stream are closed.
	 * @throws IOException
	 */
	public final void close() throws IOException {

		// If closeSource throws, the state stays unchanged, so a later close retries. After a
		// successful close, further calls do nothing.
		if (state != XmlReaderState.Closed) {
			closeSource();
			state = XmlReaderState.Closed;
		}
	}

	/**
	 * Close the underlying source
	 * @throws IOException
	 */
	public abstract void closeSource() throws IOException;

	/**
	 * Set initial state
	 */
	public XmlReader() {
		nodeType = XmlNodeType.None;
		state = XmlReaderState.Initial;
	}
	
	
	/**
	 * Ensure current source is closed without error.
	 * @see java.lang.Object#finalize()
	 */
	public void finalize() {
	    // Any failure while closing is swallowed here.
	    try {
            close();
        } catch (Exception e) {
            // ignore
        }
	}

	public abstract String getAttributeValue(int index);

	public abstract String getAttributeValueByName(String name);

	public abstract int getAttributeCount();

	public abstract String getAttributeName(int index);

	public abstract int getDepth();

	public abstract boolean isEmptyElement();

	public final XmlNodeType getNodeType() {
		return nodeType;
	}

	/**
	 * Provides the local name (non-prefixed) name of the element
	 */
	public abstract String getLocalName();

	public abstract String getQualifiedName();

	public abstract String getNamespaceUri();

	public abstract String getPrefix();

	public abstract boolean advance();

	public final XmlReaderState getState() {
		return state;
	}
	
	public final boolean atElement() {
	    return moveToContent() == XmlNodeType.Element;
    }
		
	public final XmlNodeType moveToContent() {
		// Skips nodes that are not content. It stops on content, after skipping attributes, or
		// when advance() reports the end, and returns whatever type is then current.
		for (;;) {
			switch (getNodeType()) {
			case Element: case Text: case CDATA: case EntityReference: case EndElement: case EndEntity:
				return getNodeType();
			case Attribute:
			    skipAttributes();
			    return getNodeType();
			default:
			    if (!advance()) {
			    	return getNodeType();
			    }
			}
		}
	}
	
	protected final void fail(Exception e) {
		// The state is set to Error before throwing, so getState() reports the failure afterwards.
		state = XmlReaderState.Error;
		throw new XmlException(e);
	}
	
	protected final void failFormat(String template, Object...args) {
		state = XmlReaderState.Error;
		throw new XmlException(template, args);
	}
		
	public String readText() {

		XmlNodeType tp = moveToContent();
		StringBuilder sb = null;
		String initial = null;

		// Joins consecutive textual nodes. A builder is made only when a second piece arrives, and
		// no text at all yields "".
		while (tp.isTextual()) {
			if (initial != null) {
				sb = new StringBuilder(initial);
				initial = null;
			}

			String t2 = getText();
			if (sb != null) {
				sb.append(t2);
			} else {
				initial = t2;
			}

			advance();
			tp = getNodeType();
		}

		if (sb != null) {
			return sb.toString();
		} else if (initial != null) {
			return initial;
		} else {
			return "";
		}
	}
	
	public final void skipElement() {
		skipAttributes();
		
		if (getNodeType() == XmlNodeType.Element && !isEmptyElement()) {
			// Advances until the depth falls back to the start level, then steps past the end tag.
			// An empty element, or any other node, takes one advance.
			int level = getDepth();
						
			while (advance()) {
				if (level >= getDepth()) {
					break;
				}
			}
			
			if (getNodeType() == XmlNodeType.EndElement) {
				advance();
			}
			
		} else {
			advance();	
		}
	}

	public abstract void skipAttributes();
	
	public abstract String getText();

}
