/*
 * Base for OutputStream writers: finish flushes, closes the stream even when flush throws, and
 * does nothing on later calls.
 */
package com.brivitra.util.xml;

import java.io.IOException;
import java.io.OutputStream;

public abstract class StreamXmlWriter extends XmlWriter {
	
	protected OutputStream stream;
	
	public StreamXmlWriter(OutputStream stream) {
		this.stream = stream;
	}
		
	@Override
	public void finish() throws IOException {
		if (stream != null) {
			try {
				flush();
			} finally {
				stream.close();
				stream = null;
			}
		}
	}
}
