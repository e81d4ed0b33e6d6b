/*
 * Implements ObjectWriter for JSON on top of a JsonWriter. Arrays and lists become JSON arrays and
 * objects become JSON objects. Dictionaries become arrays of objects with "Key" and "Value"
 * members; writeKey opens each entry object and endEntry closes it. The item and member hooks are
 * empty because JSON needs no extra framing there. writeBytes throws NotSerializableException, so
 * a Data property cannot be written through this class.
 */
package com.brivitra.communication.objectstream;

import com.brivitra.communication.serialization.PropertyDefinition;
import com.brivitra.util.json.JsonDateFormat;
import com.brivitra.util.json.JsonWriter;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

public class StreamObjectWriter extends ObjectWriter
	{
	protected JsonWriter writer;

	public StreamObjectWriter(OutputStream stream)
		{
		this.writer = new JsonWriter(stream);
		}
	
	//
	// Lists
	//
	
	@Override
	public void beginArray() throws IOException
		{
		this.writer.beginArray();
		}
	
	@Override
	public void beginItem(PropertyDefinition property)
		{
		}
	
	@Override
	public void endArray() throws IOException
		{
		this.writer.endArray();
		}

	@Override
	public void endItem()
		{
		}
	
	//
	// Dictionaries
	//
	
	@Override
	public void beginDictionary() throws IOException
		{
		this.writer.beginArray();
		}
	
	@Override
	public void endDictionary() throws IOException
		{
		this.writer.endArray();
		}

	@Override
	public void endEntry() throws IOException
		{
		this.writer.endObject();
		}
	
	//
	// Objects
	//
	
	@Override
	public void beginObject() throws IOException
		{
		this.writer.beginObject();
		}
	
	@Override
	public void endObject() throws IOException
		{
		this.writer.endObject();
		}
	
	@Override
	public void endMember()
		{
		}
	
	//
	// Defined
	//
	
	@Override
	public void writeBytes(byte[] data) throws IOException
		{
		throw new NotSerializableException();
		}

	@Override
	public void writeNull() throws IOException
		{
		this.writer.writeNull();
		}
	
	/**
	 * Delegates to JsonWriter.endAll; this method is not part of ObjectWriter, so only callers
	 * holding this concrete type can call it.
	 */
	public void finish() throws IOException
		{
		this.writer.endAll();
		}
	
	//
	// Primitives
	//

	@Override
	public void writeBoolean(boolean value) throws IOException
		{
		this.writer.writeBoolean(value);
		}

	@Override
	public void writeDate(Date value) throws IOException
		{
		// Formats with the same shared JsonDateFormat that StreamObjectReader parses with.
		this.writer.writeStringValue(JsonDateFormat.getSharedInstance().format(value), false);
		}

	@Override
	public void writeDecimal(BigDecimal value) throws IOException
		{
		this.writer.writeNumber(value);
		}

	@Override
	public void writeDouble(double value) throws IOException
		{
		this.writer.writeNumber(value);
		}

	@Override
	public void writeShort(short value) throws IOException
		{
		this.writer.writeNumber(value);
		}

	@Override
	public void writeInt(int value) throws IOException
		{
		this.writer.writeNumber(value);
		}

	@Override
	public void writeLong(long value) throws IOException
		{
		this.writer.writeNumber(value);
		}
	
	@Override
	public void writeString(String value) throws IOException
		{
		this.writer.writeString(value);	
		}

	@Override
	public void writeUuid(UUID value) throws IOException
		{
		// Writes the canonical UUID string that UUID.fromString reads back.
		this.writer.writeString(value.toString());
		}
	
	//
	// Object members
	//
	
	@Override
	public void writeName(String name) throws IOException
		{
		this.writer.writeName(name);
		}
	
	@Override
	public void writeValueName() throws IOException
		{
		// The fixed "Value" name matches what readKeyValue looks for on input.
		this.writer.writeName("Value");
		}
	
	//
	// Other
	//
	
	@Override
	public void writeKey(String key) throws IOException
		{
		// Opens the entry object and writes the key as its "Key" field; the value and endEntry
		// follow.
		this.writer.beginObject();
		this.writer.writeField(key, "Key");
		}

	//
	// Close
	//
	
	@Override
	public void close() throws IOException
		{
		this.writer.close();
		}
	}
