/*
 * Converts between Java objects and XML through TypedXmlReader and XmlWriter, using reflection and
 * ClassDescriptor. Writing dispatches on the runtime type: scalars become text, maps become
 * Key/Value element pairs, collections and arrays become one element per item, and beans become
 * attributes for alternate properties followed by child elements for the rest. Reading is driven
 * by the declared Type: readValue picks a branch by class and recurses through readMap, readList
 * and readBean, and populateObject fills a bean's properties. A bean with a default property is
 * read and written as that one property's value.
 */
package com.brivitra.haiku.communication.internal.facade;

import com.brivitra.haiku.communication.model.HexColor;
import com.brivitra.util.Conversions;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;
import com.brivitra.util.property.Property;
import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlConverter;
import com.brivitra.util.xml.XmlElementHandler;
import com.brivitra.util.xml.XmlException;
import com.brivitra.util.xml.XmlWriter;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class XmlSerializer2 {

	/**
	 * Lazily created by getInstance. The class holds no other state, so every instance behaves the
	 * same.
	 */
	private static XmlSerializer2 instance;
	
	public XmlSerializer2() {
		
	}

	/**
	 * The reader must be positioned at the start of obj's element, and obj must be non-null
	 * because its class selects the descriptor.
	 */
	public void deserialize(TypedXmlReader reader, Object obj) {
		populateObject(reader, obj);
	}

	public void serialize(XmlWriter writer, Object obj) {
		writeValue(writer, obj);
	}
	
	/**
	 * Called with the reader at the element's start tag, and consumes the whole element. An
	 * xsi:nil="true" element yields null whatever the requested type.
	 */
	private static Object readValue(TypedXmlReader reader, Type menberType) {

		String nil = reader.getAttributeValueByName ("xsi:nil");
		if (nil != null && nil.equals("true")) {
			if (reader.isEmptyElement()) {
				reader.readStartElement();
			} else {
				reader.readStartElement();
				reader.readEndElement();
			}
			return null;
		}

		Class<?> memberClass;
		Type [] typeParameters = null;
		// For List<String> this gives raw class List and arguments [String]. Map and Collection
		// members must be declared with type arguments, because those branches index
		// typeParameters.
		if (menberType instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType)menberType;
			memberClass = (Class<?>)parameterizedType.getRawType();
			typeParameters = parameterizedType.getActualTypeArguments();
		} else {
			memberClass = (Class<?>) menberType;
		}
		
		// Checked before the scalar branches. The holder's underlying value type is read first,
		// then mapped back to the matching constant by value.
		if (ValueHolder.class.isAssignableFrom(memberClass)) {
			Class<?> enumValueClass = EnumUtil.getValueType(memberClass);
			Object value = readValue(reader, enumValueClass);	
			return EnumUtil.findByValueRaw(memberClass, value);	
		}
		if (String.class.isAssignableFrom(memberClass)) {
			return reader.readString();
		}
		if (Boolean.class.isAssignableFrom(memberClass) || memberClass == boolean.class) {
			return reader.readBoolean();
		}
		if (Short.class.isAssignableFrom(memberClass) || memberClass == short.class) {
			return reader.readShort();
		}
		if (Integer.class.isAssignableFrom(memberClass) || memberClass == int.class) {
			return reader.readInt();
		}
		if (Long.class.isAssignableFrom(memberClass) || memberClass == long.class) {
			return reader.readLong();
		}
		if (Float.class.isAssignableFrom(memberClass) || memberClass == float.class) {
			return reader.readFloat();
		}
		if (Double.class.isAssignableFrom(memberClass) || memberClass == double.class) {
			return reader.readDouble();
		}
		if (Date.class.isAssignableFrom(memberClass)) {
			return reader.readDate();
		}
		if (HexColor.class.isAssignableFrom(memberClass)) {
			return HexColor.parse(reader.readString());
		}
		if (Map.class.isAssignableFrom(memberClass)) {
			return readMap(reader, typeParameters[0], typeParameters[1]);
		}
		if (Collection.class.isAssignableFrom(memberClass)) {
			return readList(reader, typeParameters[0]);
		}
		// Must come before the general array branch so byte arrays are read as Base64 rather than
		// item by item.
		if (memberClass == byte[].class) {
			return reader.readBase64();
		}
		if (memberClass.isArray()) {
			return Conversions.toTypedArray(readList(reader, memberClass.getComponentType()), memberClass.getComponentType());
		}

		// Uses Class.newInstance, so the handler class needs an accessible no-argument
		// constructor. The handler then consumes its own element.
		if (XmlElementHandler.class.isAssignableFrom(memberClass)) {
			XmlElementHandler xmlElement;
			try {
				xmlElement = (XmlElementHandler)memberClass.newInstance();
			} catch (Exception ex) {
				throw new XmlException(ex);
			}
			xmlElement.handle(reader);
			return xmlElement;
		}
		
		return readBean(reader, memberClass);
	}

	/**
	 * Expects the reader at obj's start tag and consumes the element through its end tag. A
	 * self-closing element is consumed at once, so its attributes are not read and obj keeps its
	 * current values.
	 */
	private static void populateObject(TypedXmlReader reader, Object obj) {
		ClassDescriptor descriptor = ClassDescriptor.forClass(obj.getClass());


		if (reader.isEmptyElement()) {
			reader.readStartElement();
			return;
		}

		// Attributes are matched only against alternate properties. Unknown names and properties
		// without a setter are ignored.
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			Property property = descriptor.getAlternateProperty(reader.getAttributeName(i));
			if (property == null || !property.hasSetter()) continue;
			
			String attString = reader.getAttributeValue(i);
			// The cast requires attribute-backed properties to have plain, non-generic types.
			Class<?> propertyType = (Class<?>)property.getType();

			Object propertyValue;
			if (ValueHolder.class.isAssignableFrom(propertyType)) {
				Class<?> enumValueClass = EnumUtil.getValueType(propertyType);
				propertyValue = XmlConverter.parseAs(attString, enumValueClass);
				propertyValue = EnumUtil.findByValueRaw(propertyType, propertyValue);
			} else {
				propertyValue = XmlConverter.parseAs(attString, propertyType);
			}
			property.setValue(obj, propertyValue);
		}

		// The whole element, including its start tag, is handed to readValue as the default
		// property's value, so other child elements are not mapped.
		Property defaultProperty = descriptor.getDefaultProperty();
		if (defaultProperty != null) {
			Object v = readValue(reader, defaultProperty.getType());
			defaultProperty.setValue(obj, v);
			return;
		} 

		
		
		// Each loop pass consumes exactly one child element, through readValue or skipElement,
		// which keeps the loop advancing.
		reader.readStartElement();

		while (reader.atElement()) {

			Property property = descriptor.getProperty(reader.getLocalName());

			if (property == null || !property.hasSetter()) {
				reader.skipElement();
				continue;
			}
			Object value = readValue(reader, property.getType());
			property.setValue(obj, value);

		}
		reader.readEndElement();
		return;
	}

	/**
	 * Writes only the content of an element the caller has already opened and will close. A null
	 * value becomes an xsi:nil attribute on that element.
	 */
	private static void writeValue(XmlWriter writer, Object value) {
		// Unwrapping first means a holder whose value is null is also written as nil.
		if (value instanceof ValueHolder) value = ((ValueHolder)value).getValue();
		if (value == null) {
			writer.writeAttribute("xsi:nil", "true");
			return;
		}
		Class<?> memberClass = value.getClass();


		if (value instanceof String) {
			writer.writeText((String) value);
			return;
		}
		if (value instanceof Boolean) {
			writer.writeBoolean((Boolean) value);
			return;
		}
		if (value instanceof Short) {
			writer.writeShort((Short) value);
			return;
		}
		if (value instanceof Integer) {
			writer.writeInt((Integer) value);
			return;
		}
		if (value instanceof Long) {
			writer.writeLong((Long) value);
			return;
		}
		if (value instanceof Float) {
			writer.writeFloat((Float) value);
			return;
		}
		if (value instanceof Double) {
			writer.writeDouble((Double) value);
			return;
		}
		if (value instanceof Date) {
			writer.writeDate((Date)value);
			return;
		}
		if (value instanceof byte[]) {
			writer.writeBase64((byte[]) value);
			return;
		}
		if (value instanceof HexColor) {
			writer.writeText(((HexColor)value).toHexString());
			return;
		}
		// {a=1} becomes <Key>a</Key><Value>1</Value>, the alternating pairs that readMap consumes.
		if (value instanceof Map<?,?>) {
			Map<?,?> map = (Map<?,?>) value;
			for (Map.Entry<?, ?> e :map.entrySet()) {
				writer.writeStartElement("Key");
				writeValue(writer, e.getKey());
				writer.writeEndElement();
				writer.writeStartElement("Value");
				writeValue(writer, e.getValue());
				writer.writeEndElement();
			}
			return;
		}
		if (value instanceof Collection<?>) {
			Collection<?> list = (Collection<?>)value;
			for (Object item : list) {
				// Each element is named by the item's runtime type: ["x", 5] gives
				// <string>x</string><int>5</int>. readList ignores these names and reads every
				// child with the declared item type.
				writer.writeStartElement(getXmlTypeName(item));
				writeValue(writer, item);
				writer.writeEndElement();
			}
			return;
		}
		if (memberClass.isArray()) {
			int size = Array.getLength(value);
			for (int i = 0; i < size; i++) {
				Object item = Array.get(value, i);
				writer.writeStartElement(getXmlTypeName(item));
				writeValue(writer, item);
				writer.writeEndElement();
			}
			return;
		}

		ClassDescriptor descriptor = ClassDescriptor.forClass(value.getClass());
		Property defaultProperty = descriptor.getDefaultProperty();
		if (defaultProperty != null) {
			Object propertyValue = defaultProperty.getValue(value);
			// A null default property leaves the enclosing element empty.
			if (propertyValue == null) return;
			writeValue(writer, propertyValue instanceof ValueHolder ? ((ValueHolder)propertyValue).getValue() : propertyValue);
			return;
		} 
		
		// Attributes have to be written before any child element opens, so alternate properties go
		// first. Null values are omitted here and below rather than written as nil.
		for (Property property : descriptor.getAlternatePropertyArray()) {
			if (property.hasGetter()) {
				Object propertyValue = property.getValue(value);
				if (propertyValue == null) continue;
				propertyValue = (propertyValue instanceof ValueHolder ? ((ValueHolder)propertyValue).getValue() : propertyValue);

				writer.writeAttribute(descriptor.getPropertyTransportName(property), XmlConverter.toXmlString(propertyValue));  
			}
		}

		for (Property property : descriptor.getPropertyArray()) {
			if (property.hasGetter()) {
				Object propertyValue = property.getValue(value);
				if (propertyValue == null) continue;
				propertyValue = (propertyValue instanceof ValueHolder ? ((ValueHolder)propertyValue).getValue() : propertyValue);
				writer.writeStartElement(descriptor.getPropertyTransportName(property));

				writeValue(writer, propertyValue);
				writer.writeEndElement();

			}
		}
		return;
	}
	
	/**
	 * Consumes the map element. A self-closing element yields an empty map.
	 */
	private static HashMap<Object, Object> readMap(TypedXmlReader reader, Type keyType, Type valueType) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (reader.isEmptyElement()) {
			reader.readStartElement();
			return map;
		}

		reader.readStartElement();
		while (reader.atElement()) {
			// The element name starts as the key. For a Key element it is replaced by the read
			// key, and the following element is read as the value. Any other element keeps its
			// name as the key and is itself read as the value.
			Object k = reader.getLocalName();
			if (k.equals("Key")) {
				k = readValue(reader, keyType);
			}
			Object v = readValue(reader, valueType);
			map.put(k, v);
		}
		reader.readEndElement();
		return map;
	}
	
	/**
	 * Every child element is read with the same itemType, whatever its name. A self-closing
	 * element yields an empty list.
	 */
	private static ArrayList<Object> readList(TypedXmlReader reader, Type itemType) {
		ArrayList<Object> list = new ArrayList<Object>();

		if (reader.isEmptyElement()) {
			reader.readStartElement();
			return list;
		}

		reader.readStartElement();
		while (reader.atElement()) {
			Object v = readValue(reader, itemType);
			list.add(v);
		}
		reader.readEndElement();
		return list;
	}
	
	/**
	 * getDeclaredConstructor with setAccessible allows a no-argument constructor of any
	 * visibility. A class without one fails with XmlException.
	 */
	private static Object readBean(TypedXmlReader reader, Class<?> beanClass) {
		Object bean;
		try {
			Constructor<?> constructor = beanClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			bean = constructor.newInstance();
		} catch (Exception ex) {
			throw new XmlException(ex);
		}
		populateObject(reader, bean);
		return bean; 		
	}
	
	public synchronized static XmlSerializer2 getInstance() {
		if (instance == null) instance = new XmlSerializer2();
		return instance;
	}

	/**
	 * Names list items by runtime type. An ArrayList is named by its first item, so ["a"] gives
	 * "ArrayOfstring" and an empty list gives "ArrayOfAnyType". Collections other than ArrayList
	 * and HashMap fall through to the descriptor's transport name.
	 */
	private static String getXmlTypeName(Object o) {

		if (o == null) {
			return "anyType";

		} else if (o instanceof String) {
			return "string";

		} else if (o instanceof Date) {
			return "dateTime";

		} else if (o instanceof ArrayList) {
			ArrayList<?> list = (ArrayList<?>)o;
			if (list.size() == 0)
				return "ArrayOfAnyType";
			return "ArrayOf" + getXmlTypeName(list.get(0));

		} else if (o instanceof HashMap) {
			HashMap<?,?> hash = (HashMap<?,?>)o;
			if (hash.size() == 0)
				return "KeyValueOfanyKindanyKind";
			// Only the first entry from HashMap iteration is used, so a map holding {1="x"} gives
			// "KeyValueOfintstring", and a map with mixed types is named by whichever entry comes
			// first.
			for (Map.Entry <?,?>e : hash.entrySet()) { // get first element
				return "KeyValueOf" + getXmlTypeName(e.getKey()) + getXmlTypeName(e.getValue());
			}
		} else if (o instanceof Boolean) {
			return "boolean";

		} else if (o instanceof Short) {
			return "short";

		} else if (o instanceof Integer) {
			return "int";

		} else if (o instanceof Long) {
			return "long";

		} else if (o instanceof Float) {
			return "float";

		} else if (o instanceof Double) {
			return "double";

		} else {
			return ClassDescriptor.forClass(o.getClass()).getTransportName();
		}
		return null; // should never get here
	}
}
