/*
 * Analyses one record Property at construction to decide how it travels: transport name, whether
 * it is local, collection kind, element DataType, enum class and nested record class. getValue and
 * setValue then read and write the property on a record, converting a single ValueHolder enum to
 * and from its held value.
 */
package com.brivitra.communication.serialization;

import app.command.TransportProperty;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.Preconditions;
import com.brivitra.util.ValueHolder;
import com.brivitra.util.property.Property;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

/**
 * Wrapper for definition of Record properties. This class provides consistent methods for introspecting and getting/setting the properties.
 */
public class PropertyDefinition {
	private final String name;
	private final Property property;
	private String transportName;
	private boolean local;
	private CollectionKind collectionKind;
	private Class<?> enumClass;
	private boolean nillable;
	private DataType dataType;
	/**
	 * Element class of a nested record, e.g. Address for a List<Address>; it is set only when the
	 * element maps to DataType.Object.
	 */
	private Class<?> childClass;

	PropertyDefinition(Property property) {
		ParameterizedType pTy = null;
		Type rTy = property.getType();
		Type[] tArgs = null;
		Class<?> rClass = null;

		// For List<Address>, rClass becomes List and tArgs holds Address. Any other kind of Type
		// leaves rClass null.
		if (rTy instanceof ParameterizedType) {
			pTy = (ParameterizedType) rTy;
			rClass = (Class<?>) pTy.getRawType();
			tArgs = pTy.getActualTypeArguments();
		} else if (rTy instanceof Class<?>) {
			rClass = (Class<?>) rTy;
		}

		this.name = property.getName();
		this.property = property;

		transportName = this.name;

		// RecordProperty takes precedence, and TransportProperty is read only when RecordProperty
		// is absent. A local property returns at once, leaving collectionKind and dataType null.
		RecordProperty t = property.getAnnotation(RecordProperty.class);
		if (t != null) {
			local = t.local();
			if (local)
				return;
			else if (!t.transportName().equals(""))
				transportName = t.transportName();
		}
		TransportProperty tp = property.getAnnotation(TransportProperty.class);
		if (t == null && tp != null) {
			local = tp.local();
			if (local)
				return;
			else if (!tp.transportName().equals(""))
				transportName = tp.transportName();
		}

		if (rClass == null)
			return;

		collectionKind = CollectionKind.Single;

		Class<?> uClass;

		// byte[] is not treated as an array; it maps to the Data type.
		if (rClass.getComponentType() != null
				&& rClass.getComponentType() != Byte.TYPE) {
			collectionKind = CollectionKind.Array;
			uClass = rClass.getComponentType();
		} else if (Map.class.isAssignableFrom(rClass)) {
			collectionKind = CollectionKind.Dictionary;
			
			// Map values are the elements, e.g. Map<String, Item> gives Item. A generic value type
			// such as List<Item> makes the property local instead of failing.
			Preconditions.assertTrue(tArgs != null && tArgs.length >= 2,"Generic parameters are needed for collections. Property: " + this.name);
			
			if (!(tArgs[1] instanceof Class<?>)) {
				local = true;
				return;
			}
			uClass = (Class) tArgs[1];
		} else if (Collection.class.isAssignableFrom(rClass)) {
			collectionKind = CollectionKind.List;
			
			Preconditions.assertTrue(tArgs != null && tArgs.length >= 1,"Generic parameters are needed for collections. Property: " + this.name);
			
			if (tArgs[0] instanceof Class<?>) {
				uClass = (Class) tArgs[0];
			} else {
				throw new RuntimeException("Property " + property.getName() + " uses a type argument of " + tArgs[0].getClass().getName() + ", requires class definition");
			}
		} else {
			uClass = rClass;
		}

		// For a ValueHolder enum, enumClass keeps the enum and the type of its held values is
		// analysed in its place.
		if (ValueHolder.class.isAssignableFrom(uClass)) {
			enumClass = uClass;
			uClass = EnumUtil.getValueType((Class<? extends ValueHolder>) enumClass);
		}

		nillable = false;

		// nillable is decided before unboxing, so Integer elements are nillable and int elements
		// are not.
		if (uClass.isPrimitive())
			nillable = false;
		else
			nillable = true;

		// Boxed types become primitives because fromNativeClass matches only primitive classes, so
		// List<Integer> ends as Int32 and nillable. Float and other unlisted boxed types map to
		// Object.
		if (nillable) {
			if (uClass == Boolean.class)
				uClass = Boolean.TYPE;
			else if (uClass == Short.class)
				uClass = Short.TYPE;
			else if (uClass == Integer.class)
				uClass = Integer.TYPE;
			else if (uClass == Long.class)
				uClass = Long.TYPE;
			else if (uClass == Double.class)
				uClass = Double.TYPE;
		}

		// An AssertionError from fromNativeClass marks the property local and leaves dataType
		// null.
		try {
			this.dataType = DataType.fromNativeClass(uClass);
		} catch (AssertionError e) {
			local = true;
		}

		// An element class with no specific DataType is treated as a nested record, and
		// RecordDefinition reads its definition through getChildClass.
		if (dataType == DataType.Object) {
			this.childClass = uClass;
		}

		Preconditions.assertTrue(dataType != DataType.Unknown, "Cannot deduce property type.  Property: " + this.name);
	}

	/**
	 * Returns the raw value, except that a single ValueHolder enum yields its held value; enum
	 * arrays, lists and maps come back unchanged. Exceptions are printed, not thrown, so a null
	 * single enum returns null.
	 */
	public Object getValue(Object record) {
		Object o = null;
		try {
			o = property.getValue(record);

			if (enumClass == null) {
			} else {
				switch (collectionKind) {
				case Single:
					o = ((ValueHolder<?>) o).getValue();
					break;
				case Array:
					break;
				case List:
					break;
				case Dictionary:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;

	}

	public Class<?> getChildClass() {
		return this.childClass;
	}

	public CollectionKind getCollectionKind() {
		return this.collectionKind;
	}

	public Class<?> getEnumClass() {
		return this.enumClass;
	}

	public String getName() {
		return this.name;
	}

	public String getTransportName() {
		return this.transportName;
	}

	public DataType getDataType() {
		return this.dataType;
	}

	public boolean isLocal() {
		return this.local;
	}

	public boolean isNillable() {
		return this.nillable;
	}

	/**
	 * Creates a nested record through its no-argument constructor, even a private one. Any
	 * failure, including a null childClass, returns null.
	 */
	public Object newChildInstance() {
		Constructor<?> c;
		try {
			c = childClass.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Reverse of getValue: a single ValueHolder enum is rebuilt from the incoming value with
	 * EnumUtil.findByValueRaw before writing. Failures are printed, not thrown.
	 */
	public void setValue(Object record, Object value) {
		try {
			if (enumClass == null) {
			} else {
				switch (collectionKind) {
				case Single:
					value = EnumUtil.findByValueRaw(enumClass, value);
					break;
				case Array:
					break;
				case List:
					break;
				case Dictionary:
					break;
				}
			}
			property.setValue(record, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "PropertyDefinition{" +
				"name='" + name + '\'' +
				", dataStore=" + collectionKind +
				", type=" + dataType +
				", childClass=" + childClass +
				", nillable=" + nillable +
				", local=" + local +
				", transportName='" + transportName + '\'' +
				", property=" + property +
				", enumClass=" + enumClass +
				'}';
	}
}
