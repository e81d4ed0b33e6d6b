package com.brivitra.util.xml;

import com.brivitra.util.Base64Codec;
import com.brivitra.util.IsoDateFormat;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Stream-oriented XML writer ('push writer').  XML is written one node at a
 * time.
 */
public abstract class XmlWriter {
    
	/**
	 * Closing is the same as finishing.
	 */
	public final void close() throws IOException {
		finish();
	}
	
	public abstract void flush() throws IOException; 
		
	/**
	 * Finish and close writer
	 * @throws IOException
	 */
	public abstract void finish() throws IOException;

	/**
	 * Write an end element to the stream.
	 */
	public abstract void writeEndElement();
	
	public abstract void writeEndDocument() throws IOException;
		
	byte[] pending;
	
	protected final void writePendingBytes() {
        if (pending != null) {
            write(Base64Codec.encode(pending));
            pending = null;
        } 
    }
	
	 /**
     * Convenience style writes complete element (startElement, text, endElement)  Content can be null
     * for optional elements
     */
    public final void writeElement(String name, String content) {
        writeStartElement(name);
        
        // Null or empty content writes only the start and end tags.
        if (content != null && content.length() > 0) {
            writeText(content);
        }
        writeEndElement();
    }
    
    /**
     * Convenience style writes complete element (startElement, text, endElement)  Content can be null
     * for optional elements
     */
    public final void writeElementFull(String prefix, String localName, String uri, String content) {
        writeStartTag(prefix, localName, uri);
        
        if (content != null && content.length() > 0) {
            writeText(content);
        }
        writeEndElement();
    }
	
	/**
	 * Write start element tag to stream
	 */
	public final void writeStartElement(String name) {
		writeStartTag(null, name, null);
	}
	
	
	public abstract void writeStartTag(String prefix, String localName, String uri);
	
	public abstract void writeNamespace(String namespaceUri, String prefix, boolean defaultNamespace) throws IOException;
	
	/**
	 * Write attribute to stream
	 */
	public abstract void writeAttribute(String name, String content);
	
	public final void writeDouble(double value) {
		// Infinite values come out as Double.toString spells them, not in the INF form of
		// XmlConverter.formatDouble.
		write(Double.toString(value));
	}
	
	/**
	 * Write a float value
	 */
	public final void writeFloat(float value) {
		write(Float.toString(value));
	}
	
	/**
	 * Write an integer value to the stream
	 */
	public final void writeInt(int value) {
		write(Integer.toString(value));
	}
	
	public final void writeLong(long value) {
		write(Long.toString(value));
	}
	
	/**
	 * Write string content to the stream.  Will not write an element tag.
	 */
	public final void writeText(String content) {
	    // Held Base64 bytes go out first, so they come before the text.
	    writePendingBytes();
		write(content);
	}

	/**
	 * Write a decimal to the stream
	 */
	public final void writeDecimal(BigDecimal d) {
		write(d.toString());
	}
	
	/**
	 * ISO date formatter cached for re-use
	 */
	static IsoDateFormat dateFormat = new IsoDateFormat();

	public final void writeDate(Date date) {
		write(dateFormat.format(date));
	}
	
	/**
	 * Write a short integer to the stream
	 */
	public final void writeShort(short value) {
		write(Short.toString(value));
	}
	
	/**
	 * Write boolean (encoded as 1 or 0)
	 */
	public final void writeBoolean(boolean value) {
		// isBooleanLike reads "1" back as true and "0" as false.
		write(value ? "1" : "0");	
	}
    
    /**
     * Write a byte array encoded in Base64 notation to the stream
     */
    public final void writeBase64(byte[] bytes) {
        // bytes must not be null.
        writeBase64Range(bytes, 0, bytes.length);
    }
    
	/**
	 * Write a range of bytes from a byte array encoded in Base64 notation to the stream.  This ensures odd bytes from 
	 * a previous invocation are recorded with any bytes from the current invocation
	 */
    public final void writeBase64Range(byte[] bytes, int offset, int length) {
        // Base64 turns each 3 bytes into 4 characters, so leftover bytes wait in pending. Writing
        // 7 bytes encodes 6 and keeps 1; a following 5 bytes makes 6, all encoded.
        byte[] preamble = pending;

        
        if (preamble != null) {
            // Bytes held from the previous call are placed in front of the new range.
            byte[] data = new byte[length + preamble.length];

            System.arraycopy(preamble, 0, data, 0, preamble.length);
            System.arraycopy(bytes, offset, data, preamble.length, length);

            pending = null;
            length = data.length;
            offset = 0;
            bytes = data;
        }

        // Always 0, 1 or 2: the bytes that cannot fill a 3-byte group.
        int k = length % 3;

        if (k > 0) {
            pending = new byte[k];
            length -= k;
            System.arraycopy(bytes, offset + length, pending, 0, k);
        }
        
        write(Base64Codec.encodeRange(bytes, offset, length));
    }
	
	/**
	 * Write a plaintext string
	 */
	public abstract void write(String s);

}
