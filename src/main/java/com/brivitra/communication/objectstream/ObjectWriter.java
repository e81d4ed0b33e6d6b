/*
 * Serializes an object graph by walking each object's RecordDefinition properties in order and
 * calling abstract format hooks that a subclass supplies. writeObject emits each property through
 * writeMember, which writes the transport name and branches on the collection kind to writeSingle,
 * writeList, writeArray or writeDictionary. Element values go through writeValue and writeTyped,
 * and nested objects recurse into writeObject. Optionally a stack of path segments such as
 * "items", "[2]" and ".name" is pushed and popped in matched pairs around every member, item and
 * entry, so getPath can report where in the graph the writer is.
 */
package com.brivitra.communication.objectstream;

import com.brivitra.communication.serialization.PropertyDefinition;
import com.brivitra.communication.serialization.RecordDefinition;
import com.brivitra.util.Conversions;
import com.brivitra.util.ValueHolder;

import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

public abstract class ObjectWriter
	{
	// -----------------------------------
	// Private
	// -----------------------------------
	
	private Stack<String> path;
	/**
	 * When false, path is null and every push and pop is a no-op; setPathTracking keeps the two
	 * fields in step.
	 */
	private boolean trackingPath;
	
	// -----------------------------------
	// Private
	// -----------------------------------
	
	private void writeMember(PropertyDefinition property, Object objArg) throws IOException
		{
		// The transport name, not the Java member name, is what the stream carries and what the
		// reader matches against.
		String name = property.getTransportName();
		writeName(name);
		// The name is pushed after it is written and popped before endMember, so the path stays
		// balanced for every collection kind, including the default branch.
		pushName(name);
		
		switch (property.getCollectionKind())
			{
			case Single:
				writeSingle(property, objArg);
				break;
			case List:
				writeList(property, objArg);
				break;
			case Array:
				writeArray(property, objArg);
				break;
			case Dictionary:
				writeDictionary(property, objArg);
				break;
			default:
				break;
			}
		
		popPath();
		endMember();
		}
	
	/**
	 * Nillable properties go through writeValue, which turns null into writeNull; non-nillable
	 * properties skip that null check and go straight to writeTyped.
	 */
	private void writeSingle(PropertyDefinition property, Object objArg) throws IOException
		{
		Object value = property.getValue(objArg);
		
		if (property.isNillable())
			{
			writeValue(value, property);
			return;
			}
		
		writeTyped(value, property);
		}
	
	private void popPath()
		{
		if (!this.trackingPath)
			return;
		
		// Each pop pairs with a push made earlier in the same call, so the stack is never popped
		// while empty.
		this.path.pop();
		}
	
	private void pushName(String name)
		{
		if (!this.trackingPath)
			return;
		
		// The first segment has no leading dot, so the path never starts with ".".
		if (this.path.size() == 0)
			this.path.push(name);
		else
			this.path.push("." + name);
		}
	
	private void pushIndex(int index)
		{
		if (!this.trackingPath)
			return;
		
		// Index segments look like "[3]" and attach directly to the member name before them.
		this.path.push("[" + index + "]");
		}

	/**
	 * Wraps each element in its index path segment and the beginItem and endItem hooks, with null
	 * elements written as null.
	 */
	private void writeArrayItem(int index, PropertyDefinition property, Object obj) throws IOException
		{
		pushIndex(index);
		beginItem(property);
		writeValue(obj, property);
		endItem();
		popPath();
		}
	
	/**
	 * Array.getLength and Array.get also accept primitive arrays, returning boxed elements, so
	 * writeTyped's casts to Integer, Double and the like still apply.
	 */
	private void writeArray(PropertyDefinition property, Object objArg) throws IOException
		{
		Object array = property.getValue(objArg);
		if (array == null)
			{
			writeNull();
			return;
			}
		
		beginArray();
		for (int i=0;i<Array.getLength(array);i++)
			{
			Object obj = Array.get(array, i);
			writeArrayItem(i, property, obj);
			}
		endArray();
		}
	
	private void writeDictionary(PropertyDefinition property, Object objArg) throws IOException
		{
		@SuppressWarnings("unchecked")
		Map<String, Object> dictionary = (Map<String, Object>)property.getValue(objArg);
		if (dictionary == null)
			{
			writeNull();
			return;
			}
		
		beginDictionary();
		// Entries are written in the order of the map's keySet.
		for (String key : dictionary.keySet())
			{
			pushName(null);
			// writeKey opens the entry and writes its key, writeValueName precedes the value, and
			// endEntry must close the entry afterwards.
			writeKey(key);
			writeValueName();
			
			Object obj = dictionary.get(key);
			writeValue(obj, property);
			
			endEntry();
			popPath();
			}
		endDictionary();
		}
	
	private void writeList(PropertyDefinition property, Object objArg) throws IOException
		{
		@SuppressWarnings("unchecked")
		List<Object> array = (List<Object>)property.getValue(objArg);
		if (array == null)
			{
			writeNull();
			return;
			}
		
		beginArray();
		for (int i=0;i<array.size();i++)
			{
			Object obj = array.get(i);
			// For enum-typed lists, each element is unwrapped to its raw value through
			// ValueHolder; if that fails, the trace is printed and the element is written
			// unchanged.
			if (property.getEnumClass() != null)
				{
				try
					{
					obj = ((ValueHolder)obj).getValue();
					}
				catch (Exception e)
					{
					e.printStackTrace();
					}
				}
			
			writeArrayItem(i, property, obj);
			}
		endArray();
		}
	
	private void writeValue(Object value, PropertyDefinition property) throws IOException
		{
		if (value == null)
			{
			writeNull();
			return;
			}
		
		writeTyped(value, property);
		}
	
	// Writes the value as the property's data type.
	private void writeTyped(Object value, PropertyDefinition property) throws IOException
		{
		// The value's runtime type must match the data type, for example Integer for Int32; a
		// mismatch throws ClassCastException. Data is written as a byte array.
		switch (property.getDataType())
			{
			case Boolean:
				writeBoolean((Boolean)value);
				break;
			case Int16:
				writeShort((Short)value);
				break;
			case Int32:
				writeInt((Integer)value);
				break;
			case Int64:
				writeLong((Long)value);
				break;
			case Decimal:
				writeDecimal((BigDecimal)value);
				break;
			case Double:
				writeDouble((Double)value);
				break;
			case DateTime:
				writeDate((Date)value);
				break;
			case String:
				writeString((String)value);
				break;
			case UUID:
				writeUuid((UUID)value);
				break;
			case Object:
				writeObject(value);
				break;
			case Data:
				writeBytes((byte[])value);
				break;
			default:
				throw new RuntimeException("ECFObjectWriter: unexpected type");
			}
		}

	// -----------------------------------
	// Defined
	// -----------------------------------
	
	public void writeObject(Object objArg) throws IOException
		{
		// Every property of the record definition is written in the order getProperties returns.
		RecordDefinition def = RecordDefinition.forClass(objArg.getClass());
		
		beginObject();
		PropertyDefinition[] props = def.getProperties();
		for (PropertyDefinition p : props)
			writeMember(p, objArg);
		endObject();
		}
	
	public String getPath()
		{
		// Builds the path string from the segments currently on the stack.
		return Conversions.concatenate(this.path);
		}
	
	public void setPathTracking(boolean value)
		{
		// The stack is replaced only when the mode changes, so enabling tracking twice keeps the
		// current path, while disabling drops it.
		if (this.trackingPath != value)
			{
			if (value)
				this.path = new Stack<String>();
			else
				this.path = null;
			}
		this.trackingPath = value;
		}
	
	// -----------------------------------
	// Abstract
	// -----------------------------------
	
	public abstract void beginArray() throws IOException;
	public abstract void beginItem(PropertyDefinition property);
	public abstract void beginDictionary() throws IOException;
	/**
	 * Part of the dictionary entry sequence: writeKey, writeValueName, the value, then endEntry.
	 */
	public abstract void writeValueName() throws IOException;
	public abstract void beginObject() throws IOException;
	
	public abstract void writeBoolean(boolean value) throws IOException;
	public abstract void writeShort(short value) throws IOException;
	public abstract void writeInt(int value) throws IOException;
	public abstract void writeLong(long value) throws IOException;
	public abstract void writeDecimal(BigDecimal value) throws IOException;
	public abstract void writeDouble(double value) throws IOException;
	public abstract void writeDate(Date value) throws IOException;
	public abstract void writeString(String value) throws IOException;
	public abstract void writeUuid(UUID value) throws IOException;
	public abstract void writeBytes(byte[] bytes) throws IOException;
	
	public abstract void writeName(String name) throws IOException;
	
	public abstract void writeNull() throws IOException;
	public abstract void writeKey(String key) throws IOException;
	
	public abstract void endArray() throws IOException;
	public abstract void endItem();
	public abstract void endDictionary() throws IOException;
	public abstract void endEntry() throws IOException;
	public abstract void endObject() throws IOException;
	public abstract void endMember();
	
	public abstract void close() throws IOException;
	}
