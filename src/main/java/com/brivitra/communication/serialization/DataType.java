/*
 * Wire data types, each paired with a Java class; fromNativeClass maps a class to a type, and
 * classes it does not match become Object.
 */
package com.brivitra.communication.serialization;

import com.brivitra.util.Preconditions;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import javax.sql.RowSet;

public enum DataType {
	Unknown(null),
	Boolean(Boolean.class),
	DataTable(RowSet.class),
	DateTime(Date.class),
	Decimal(BigDecimal.class),
	Double(Double.class),
	Object(Object.class),
	Int16(Short.class),
	Int32(Integer.class),
	Int64(Long.class),
	String(String.class),
	UUID(UUID.class),
	Data(byte[].class);
	
	private final Class<?> _nativeClass;
	
	private DataType(Class<?> nativeClass) {
		_nativeClass = nativeClass;
	}
	
	@SuppressWarnings("unchecked")
	public static DataType fromNativeClass(Class<?> clazz)
    {
		// byte[] is the only array class accepted here, and it maps to Data.
		Preconditions.assertFalse(clazz.isArray() && 
				clazz != byte[].class, "does not work on array types");
		
		// Boolean, double, short, int and long match only their primitive classes, so boxed
		// classes such as Integer fall through to Object. PropertyDefinition unboxes before
		// calling.
		if(clazz == boolean.class)
			return Boolean;
		if(clazz == RowSet.class)
			return DataTable;
		if(clazz == Date.class)
			return DateTime;
		if(clazz == BigDecimal.class)
			return Decimal;
		if(clazz == double.class)
			return Double;
		if(clazz == short.class)
			return Int16;
		if(clazz == int.class)
			return Int32;
		if(clazz == long.class)
			return Int64;
		if(clazz == String.class)
			return String;
		if(clazz == UUID.class)
			return UUID;
		if(clazz == byte[].class)
			return Data;
		
		return DataType.Object;
    }
	
	/**
	 * Returns the declared class, which is null for Unknown. Numeric and Boolean types give boxed
	 * classes, e.g. Int32 gives Integer.
	 */
	public Class<?> toNativeClass() {
		return _nativeClass;
	}
}
