/*
 * Wraps another TypedXmlReader and keeps it one node ahead, copying each node's type, state,
 * names, text and attributes into its own fields. advance() concatenates runs of adjacent textual
 * nodes into one. It also drops whitespace-only runs that sit between two start tags, two end
 * tags, or an end tag and a start tag. Depth is counted here from start and end tags rather than
 * read from the source.
 */
package com.brivitra.util.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A buffered XML reader.   Copies each node of the source reader and merges adjacent text nodes.
 */
public class BufferedXmlReader extends TypedXmlReader {

	private String prefix;
	private String text;
	private String localName;
	private String namespaceUri;
	private String qualifiedName;
	private TypedXmlReader source;
	private boolean emptyElement;
	private XmlNodeType previousType;

	public BufferedXmlReader(TypedXmlReader source) {
		super();
		this.source = source;

		attributes = new LinkedHashMap<String, String>();
		
		// Primes the source so it already holds the first node when advance copies it.
		this.source.advance();
	}

	/**
	 * attributeList is reset so the index getters rebuild it for this node's attributes.
	 */
	final void loadCurrent() {
		attributes.clear();
		attributeList = null;
		
		int nAttr = source.getAttributeCount();
		
		for (int i = 0; i < nAttr; i++) {
		    String key = source.getAttributeName(i);
			String value = source.getAttributeValue(i);
			// A repeated name overwrites the earlier value but keeps its first position, so the
			// count can drop below the source's.
			attributes.put(key, value);
		}
		
		nodeType = source.getNodeType();
		state = source.getState();
        localName = source.getLocalName();
        qualifiedName = source.getQualifiedName();
        namespaceUri = source.getNamespaceUri();
        prefix = source.getPrefix();
        text = source.getText();
		
		if (nodeType == XmlNodeType.Element) {
			emptyElement = source.isEmptyElement();
		} else {
			emptyElement = false;
		}
	}
	
	@Override
	public String getAttributeValue(int index) {
		// The entry list follows map insertion order, matching the source's attribute order.
		if (attributeList == null) {
            attributeList = new ArrayList<Map.Entry<String, String>>(attributes.entrySet()); 
        }
		
		return attributeList.get(index) .getValue();
	}

	@Override
	public String getAttributeValueByName(String name) {
		return attributes.get(name);
	}
	
	@Override
	public int getAttributeCount() {
		return attributes.size();
	}

	@Override
	public String getAttributeName(int index) {
		if (attributeList == null) {
            attributeList = new ArrayList<Map.Entry<String, String>>(attributes.entrySet()); 
        }
		
		return attributeList.get(index).getKey();
	}

	/**
	 * @return the depth
	 */
	public int getDepth() {
		return depth;
	}
	
	@Override
	public String getLocalName() {
		return localName;
	}
	
	@Override
	public String getQualifiedName() {
		return qualifiedName;
	}
	
	@Override
	public String getNamespaceUri() {
		return namespaceUri;
	}
	
	@Override
	public String getPrefix() {
		return prefix;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
    public void closeSource() throws IOException {
	    if (source != null) {
	        source.close();
	    }
        
    }
	
	@Override
	public boolean isEmptyElement() {
		return emptyElement;
	}
	
	private LinkedHashMap<String, String> attributes;
	private int depth;
	private ArrayList<Map.Entry<String, String>> attributeList; 
		
	public boolean advance() {
		previousType = nodeType;
		
		// An empty element is treated as already closed: it does not raise depth, and the
		// whitespace test below sees it as an end tag.
		if (previousType == XmlNodeType.Element) {
			if (isEmptyElement()) {
				previousType = XmlNodeType.EndElement;
			} else {
				depth++;
			}
		}
		
		loadCurrent();
		
		if (nodeType == XmlNodeType.EndElement) {
            depth--;
        }
		
		if (state == XmlReaderState.EOF) {
			return false;
		}
		
		if (!nodeType.isTextual()) {
			// Leaves the source one node ahead, on the node the next advance will copy.
			source.advance();
			return true;
		}
		
		XmlNodeType tp = null;
		StringBuilder sb = null;

		// Pulls following text nodes from the source until a non-text node or the end; that node
		// stays in the source for the next call.
		while (source.advance()) {
			tp = source.getNodeType();

			if (tp.isTextual()) {
				if (sb == null) {
					sb = new StringBuilder(text);
				}
				sb.append(source.getText());
			} else {
				// whitespace between two start tags, two end tags or an end and a start tag is suppressed
				if (previousType == tp && isXmlWhitespace(sb != null ? sb : text)) {
				    if (tp == XmlNodeType.Element) {
				        nodeType = XmlNodeType.Whitespace;
				        return advance();	
				    } else if (tp == XmlNodeType.EndElement) {
	                    nodeType = XmlNodeType.Whitespace;
                        return advance();
				    } 
				} else if (previousType == XmlNodeType.EndElement && tp == XmlNodeType.Element
				        && isXmlWhitespace(sb != null ? sb : text)) {
				    // Example: <a/>, spaces, then <b> gives previousType EndElement, tp Element
				    // and all-whitespace text, so the run is discarded and advance recurses to
				    // copy <b> from the source.
				    nodeType = XmlNodeType.Whitespace;
                    return advance();     
				}
				break;
			}
		}

		if (sb != null) {
			text = sb.toString();
		}
		
		return true;
	}

	@Override
	public void skipAttributes() {
	}

	private static boolean isXmlWhitespace(CharSequence cs) {
		for (int i = 0; i < cs.length(); i++) {
			char c = cs.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public String readText() {
		String result;
		
		if (nodeType.isTextual()) {
			result = text;
			advance();
		} else {
			result = "";		
		}
		return result;
	}
	
}
