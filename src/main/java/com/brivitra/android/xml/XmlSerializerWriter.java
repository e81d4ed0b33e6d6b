/*
 * Implements StreamXmlWriter by driving an XmlSerializer that writes UTF-8 to the same stream.
 * Each method maps to one serializer call. Methods that declare no IOException rethrow any failure
 * unchanged through sneakyThrow.
 */
package com.brivitra.android.xml;

import com.brivitra.util.xml.StreamXmlWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class XmlSerializerWriter extends StreamXmlWriter
{
	/**
	 * Maps a namespace URI to a prefix. It is filled when writeStartTag gets both and read when it
	 * gets only the namespace.
	 */
	HashMap<String, String> prefixes = new HashMap<String, String>();
	XmlSerializer serializer;
	
	public XmlSerializerWriter(XmlSerializer serializer, OutputStream stream) throws IOException
	{
		super(stream);
		this.serializer = serializer;
		this.serializer.setOutput(stream, "UTF-8");
	}

	@Override
	public void flush() throws IOException
	{
		// writePendingBytes runs before each serializer call in every method except write.
		writePendingBytes();
		serializer.flush();
	}

	@Override
	public void writeAttribute(String key, String value)
	{
		try {
			writePendingBytes();
			serializer.attribute(null, key, value);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	@Override
	public void writeEndDocument() throws IOException
	{
		writePendingBytes();
		serializer.endDocument();
	}

	@Override
	public void writeEndElement()
	{
		try {
			writePendingBytes();
			// The serializer's current namespace and name are used, so this closes the innermost
			// open tag without the caller naming it.
			serializer.endTag(serializer.getNamespace(), serializer.getName());
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void writeNamespace(String prefix, String namespace, boolean isDefault) throws IOException
	{
		writePendingBytes();
		serializer.startDocument(namespace, isDefault);
	}

	@Override
	public void writeStartTag(String namespace, String localName, String asDefault)
	{
		try {
			writePendingBytes();
			// Example: a start tag with namespace N and prefix p stores N to p, and a later tag
			// with N and a null prefix reuses p. If N has no entry, the lookup gives null.
			if (namespace != null) {
				if (asDefault == null) {
					asDefault = prefixes.get(namespace);
				} else {
					prefixes.put(namespace, asDefault);
				}
				
				serializer.setPrefix(namespace, asDefault);
			} else if (asDefault != null) {
				serializer.setPrefix(null, asDefault);
			}
			
			serializer.startTag(asDefault, localName);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void write(String text)
	{
		try {
			serializer.text(text);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Type erasure makes the cast to T unchecked, so the original Throwable, checked or not,
		// propagates as is. Callers write throw sneakyThrow(e) so the compiler sees that the block
		// ends there.
		throw (T) thrown;
	}
}
