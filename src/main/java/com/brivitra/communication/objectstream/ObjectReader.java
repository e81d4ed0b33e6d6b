/*
 * Fills an existing object graph from a stream of tokens, using the RecordDefinition of each
 * object's class to match incoming property names to PropertyDefinitions. readObject walks an
 * object's members, readMember branches on the collection kind, and readSingle, readList,
 * readArray and readDictionary branch on the data type to the abstract primitive readers that a
 * subclass supplies for a concrete format. Nested objects recurse back through readObject.
 * Subclasses must keep the begin, atEnd and end protocol for lists, dictionaries and objects.
 * isNull is called before any value is read, so it must only inspect the current token, while
 * consumeNull moves past it.
 */
package com.brivitra.communication.objectstream;

import com.brivitra.communication.serialization.PropertyDefinition;
import com.brivitra.communication.serialization.RecordDefinition;
import com.brivitra.util.Conversions;
import com.brivitra.util.EnumUtil;
import app.platform.Platform2;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public abstract class ObjectReader
	{
	// -----------------------------------
	// Protected
	// -----------------------------------
	
	private final void readSingle(PropertyDefinition property, Object objArg)
		{
		// Null is accepted here only for nillable properties; a non-nillable property goes
		// straight to its type reader even when the token is null.
		if (property.isNillable() && isNull())
			{
			// skipValue moves past the null token before the property is cleared, so the next
			// member starts at the right place.
			skipValue();
			property.setValue(objArg, null);
			return;
			}
		
		switch (property.getDataType())
			{
			case Boolean:
				property.setValue(objArg, readBoolean());
				break;
			case Int16:
				property.setValue(objArg, readShort());
				break;
			case Int32:
				property.setValue(objArg, readInt());
				break;
			case Int64:
				property.setValue(objArg, readLong());
				break;
			case Decimal:
				property.setValue(objArg, readDecimal());
				break;
			case Double:
				property.setValue(objArg, readDouble());
				break;
			case DateTime:
				property.setValue(objArg, readDate());
				break;
			case String:
				property.setValue(objArg, readString());
				break;
			case UUID:
				property.setValue(objArg, readUuid());
				break;
			case Object:
				// The object already held by the property is filled in place, keeping any state
				// the input does not overwrite; a new child instance is created only when the
				// property holds null.
				Object obj = property.getValue(objArg);
				if (obj == null)
					obj = property.newChildInstance();
				readObject(obj);
				property.setValue(objArg, obj);
				break;
			default:
				// Any other data type, such as Data, stops reading with an exception.
				throw new RuntimeException("ECFObjectReader: unexpected type");
			}
		}
	
	/**
	 * Turns the boxed ArrayList built by readList into an array of the property's element type.
	 * Booleans and numbers become primitive arrays, other types become typed object arrays, and a
	 * data type not listed returns null.
	 */
	private static final Object convertList(PropertyDefinition property, ArrayList array)
		{
		switch (property.getDataType())
			{
			case Boolean:
				return Conversions.toBooleanArray(array);
			case Int16:
				return Conversions.toShortArray(array);
			case Int32:
				return Conversions.toIntArray(array);
			case Int64:
				return Conversions.toLongArray(array);
			case Decimal:
				return Conversions.toObjectArray(array, BigDecimal.class);
			case Double:
				return Conversions.toDoubleArray(array);
			case DateTime:
				return Conversions.toObjectArray(array, Date.class);
			case String:
				return Conversions.toObjectArray(array, String.class);
			case UUID:
				return Conversions.toObjectArray(array, UUID.class);
			case Object:
				return Conversions.toTypedArray(array, property.getChildClass());
			}
		return null;
		}
	
	/**
	 * The input holds a sequence of key/value entries. readKeyValue fills a two-slot array with
	 * the key in slot 0 and the value in slot 1. A repeated key overwrites the earlier value
	 * because HashMap.put replaces it.
	 */
	private final HashMap<String, Object> readDictionary(PropertyDefinition property, Object objArg)
		{
		if (isNull())
			{
			consumeNull();
			return null;
			}
		
		HashMap<String, Object> dictionary = new HashMap<String, Object>();
		// An empty-container marker yields an empty map instead of null, so an empty dictionary
		// stays distinct from an absent one.
		if (isEmptyContainer())
			{
			consumeNull();
			return dictionary;
			}
		
		beginDictionary();
		Object[] array = new Object[2];
		while(!atEndOfDictionary())
			{
			readKeyValue(property, array);
			// Keys must arrive as strings; any other key type throws ClassCastException.
			String key = (String)array[0];
			dictionary.put(key, array[1]);
			}
		
		endDictionary();
		return dictionary;
		}
	
	private final void readMember(PropertyDefinition property, Object objArg)
		{
		switch (property.getCollectionKind())
			{
			case Single:
				readSingle(property, objArg);
				break;
			case List:
				property.setValue(objArg, readList(property, objArg));
				break;
			case Array:
				property.setValue(objArg, readArray(property, objArg));
				break;
			case Dictionary:
				property.setValue(objArg, readDictionary(property, objArg));
				break;
			default:
				break;
			}
		}
	
	/**
	 * Arrays are read as lists first and then converted, so a null list stays null instead of
	 * becoming an empty array.
	 */
	protected final Object readArray(PropertyDefinition property, Object objArg)
		{
		ArrayList<?> array = readList(property, objArg);
		if (array != null)
			return convertList(property, array);
		else
			return null;
		}
	
	/**
	 * Reads one element of a list or one dictionary value. Unlike readSingle, null is accepted
	 * whatever the property's nillable flag, and an Object element always gets a new child
	 * instance.
	 */
	protected final Object readValue(PropertyDefinition property)
		{
		if (isNull())
			{
			consumeNull();
			return null;
			}
		
		Object obj;
		switch (property.getDataType())
			{
			case Boolean:
				obj = readBoolean();
				break;
			case Int16:
				obj = readShort();
				break;
			case Int32:
				obj = readInt();
				break;
			case Int64:
				obj = readLong();
				break;
			case Decimal:
				obj = readDecimal();
				break;
			case Double:
				obj = readDouble();
				break;
			case DateTime:
				obj = readDate();
				break;
			case String:
				obj = readString();
				break;
			case UUID:
				obj = readUuid();
				break;
			case Object:
				obj = property.newChildInstance();
				readObject(obj);
				break;
			default:
				throw new RuntimeException("ECFObjectReader: unexpected type");
			}
		
		// Make enum from the instance, if needed
		try
			{
			// For enum-typed properties, the raw value read from the stream, such as an Int32
			// code, is looked up in the enum class and replaced by the matching constant.
			if (property.getEnumClass() != null)
				obj = EnumUtil.findByValueRaw(property.getEnumClass(), obj);
			}
		catch (Exception e)
			{
			// If the lookup throws, the trace is printed and the unconverted raw value is
			// returned.
			e.printStackTrace();
			}
		
		return obj;
		}
	
	/**
	 * Returns null for a null token, an empty list for an empty-container marker, and otherwise
	 * reads elements until atEndOfList reports the end.
	 */
	protected final ArrayList<?> readList(PropertyDefinition property, Object objArg)
		{
		if (isNull())
			{
			consumeNull();
			return null;
			}
		
		ArrayList<Object> array = new ArrayList<Object>();
		if (isEmptyContainer())
			{
			consumeNull();
			return array;
			}
		
		beginList();
		while(!atEndOfList())
			array.add(readValue(property));
		endList();
		return array;
		}
	
	/**
	 * Populates objArg in place, so members absent from the input keep their current values. The
	 * RecordDefinition is looked up before the empty check, and an empty-container marker leaves
	 * the object untouched.
	 */
	public final void readObject(Object objArg)
		{
		Class<?> clazz = objArg.getClass();
		RecordDefinition def = RecordDefinition.forClass(clazz);
		
		if (isEmptyContainer())
			{
			consumeNull();
			return;
			}
		
		beginObject();
		while (!atEndOfObject())
			{
			String memberName = readPropertyName();
			PropertyDefinition property = def.getProperty(memberName);
			if (property == null)
				{
				Platform2.logDebug("object reader unexpected property", memberName);
				// consumeNull skips the whole value of the unknown member, whatever its type, so
				// extra fields in the input do not stop reading.
				consumeNull();
				continue;
				}
			readMember(property, objArg);
			}
		endObject();
		}
	
	// -----------------------------------
	// Defined
	// -----------------------------------
	
	public ObjectReader()
		{
		}
	
	// -----------------------------------
	// Abstract
	// -----------------------------------
	
	public abstract void beginList();
	public abstract void beginDictionary();
	public abstract void beginObject();
	
	/**
	 * Consumes the current value token; callers use it for null values, empty-container markers
	 * and values of unknown members.
	 */
	public abstract void consumeNull();
	public abstract void close() throws IOException;
	/**
	 * Checked before any begin call; when it returns true, callers consume the token with
	 * consumeNull and produce an empty result.
	 */
	public abstract boolean isEmptyContainer();
	
	public abstract boolean atEndOfList();
	public abstract boolean atEndOfDictionary();
	public abstract boolean atEndOfObject();
	
	public abstract boolean isNull();
	public abstract String readPropertyName();
	
	public abstract boolean readBoolean();
	public abstract short readShort();
	public abstract int readInt();
	public abstract long readLong();
	public abstract BigDecimal readDecimal();
	public abstract double readDouble();
	public abstract Date readDate();
	public abstract String readString();
	public abstract UUID readUuid();
	
	/**
	 * Reads one dictionary entry, storing the key in array[0] and the value in array[1].
	 */
	public abstract void readKeyValue(PropertyDefinition property, Object[] array);
	
	public abstract void endList();
	public abstract void endDictionary();
	public abstract void endObject();
	
	public abstract void skipValue();
	}
