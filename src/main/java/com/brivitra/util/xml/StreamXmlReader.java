/*
 * Base for readers over an InputStream; closeSource closes it once, then nulls it so later calls
 * do nothing.
 */
package com.brivitra.util.xml;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamXmlReader extends TypedXmlReader {

	protected InputStream stream;
	
	public StreamXmlReader(InputStream stream) {
		this.stream = stream;
	}
	
	public void closeSource() throws IOException {
		
		if (stream != null) {
			stream.close();
			stream = null;
		}
	}
}
