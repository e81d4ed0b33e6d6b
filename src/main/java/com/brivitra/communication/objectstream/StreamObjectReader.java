/*
 * Implements ObjectReader for JSON on top of a JsonReader over the input stream. Lists and
 * dictionaries both map to JSON arrays, and each dictionary entry is an object with "Key" and
 * "Value" members. Objects map to JSON objects. Numbers are read as text and parsed into the
 * requested Java type, while dates and UUIDs are parsed from strings. No empty-container marker is
 * ever reported, so empty containers go through the normal begin, atEnd and end path.
 */
package com.brivitra.communication.objectstream;

import com.brivitra.communication.serialization.PropertyDefinition;
import com.brivitra.util.json.JsonDateFormat;
import com.brivitra.util.json.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.UUID;

public class StreamObjectReader extends ObjectReader
	{
	protected JsonReader reader;
	
	public StreamObjectReader(InputStream stream)
		{
		this.reader = new JsonReader(stream);
		}
	
	//
	// Lists
	//
	
	@Override
	public void beginList()
		{
		this.reader.beginArray();
		}

	@Override
	public boolean atEndOfList()
		{
		return this.reader.isArrayEnd();
		}
	
	@Override
	public void endList()
		{
		this.reader.endArray();
		}

	//
	// Dictionaries
	//

	@Override
	public void beginDictionary()
		{
		// A dictionary is a JSON array of entry objects, the same layout StreamObjectWriter
		// produces.
		this.reader.beginArray();
		}
	
	@Override
	public boolean atEndOfDictionary()
		{
		return this.reader.isArrayEnd();
		}
	
	@Override
	public void endDictionary()
		{
		this.reader.endArray();
		}

	//
	// Objects
	//
	
	@Override
	public void beginObject()
		{
		this.reader.beginObject();
		}
	
	@Override
	public boolean atEndOfObject()
		{
		return this.reader.isObjectEnd();
		}
	
	@Override
	public void endObject()
		{
		this.reader.endObject();
		}
	
	//
	// Structural
	//

	@Override
	public boolean isEmptyContainer()
		{
		// JSON has no separate empty marker; an empty array or object yields an empty collection
		// through the begin and end calls.
		return false;
		}
	
	@Override
	public boolean isNull()
		{
		return this.reader.isNull();
		}
	
	@Override
	public void consumeNull()
		{
		// Skips the whole current value, which is also how values of unknown members are
		// discarded.
		this.reader.skipValue();
		}
	
	//
	// Defined
	//
	
	@Override
	public void skipValue()
		{
		this.reader.advance();
		}
	
	//
	// Members
	//
	
	@Override
	public String readPropertyName()
		{
		// Returns the member name; the member's value is read by the next call.
		return this.reader.getKey();
		}
	
	//
	// Primitives
	//

	@Override
	public boolean readBoolean()
		{
		return this.reader.readBoolean();
		}

	@Override
	public Date readDate()
		{
		try
			{
			// Dates are strings in the shared JsonDateFormat; text that does not parse yields null
			// instead of an exception.
			return JsonDateFormat.getSharedInstance().parse(this.reader.readStringValue());
			}
		catch (ParseException e)
			{
			return null;
			}
		}

	@Override
	public BigDecimal readDecimal()
		{
		// The number is kept as text so that BigDecimal keeps its full precision; the integer
		// readers throw NumberFormatException for out-of-range or fractional text, for example
		// "70000" in readShort.
		String value = this.reader.readNumber();
		return new BigDecimal(value);
		}

	@Override
	public double readDouble()
		{
		String value = this.reader.readNumber();
		return Double.parseDouble(value);
		}

	@Override
	public short readShort()
		{
		String value = this.reader.readNumber();
		return Short.parseShort(value);
		}

	@Override
	public int readInt()
		{
		String value = this.reader.readNumber();
		return Integer.parseInt(value);
		}

	@Override
	public long readLong()
		{
		String value = this.reader.readNumber();
		return Long.parseLong(value);
		}

	@Override
	public String readString()
		{
		return this.reader.readStringValue();
		}

	@Override
	public UUID readUuid()
		{
		String value = this.reader.readStringValue();
		// Malformed UUID text throws IllegalArgumentException from UUID.fromString.
		return UUID.fromString(value);
		}
	
	//
	// Other
	//
	
	@Override
	public void readKeyValue(PropertyDefinition property, Object[] array)
		{
		// Entry members are matched by name in any order; the value goes through readValue, so
		// null and enum handling apply to it.
		this.reader.beginObject();
		while(!this.reader.isObjectEnd())
			{
			String name = this.reader.getKey();
			
			if(name.equals("Key"))
				array[0] = this.readString();
			else if(name.equals("Value"))
				array[1] = this.readValue(property);
			}
		this.reader.endObject();
		}

	//
	// Close
	//
	
	@Override
	public void close() throws IOException
		{
		if (this.reader != null)
			this.reader.close();
		}
	}
