/*
 * Wraps a native property with a name, an int type code and a string value. The public constructor
 * gets a new handle from CdsProperty_, and each accessor is a native call on it; CdsPropertyTypes
 * yields the codes 0 to 2 via intValue().
 */
package com.talmezo.cds.cdslib;

import com.jalmevan.xcalibur.itf.RefObject;

public class CdsProperty extends RefObject {
	public CdsProperty() {
		super(CdsProperty_());
	}

	protected CdsProperty(long nativeHandle) {
		super(nativeHandle);
	}

	public native static long CdsProperty_();

	public enum CdsPropertyTypes {
		STRING(0),
		INT(1),
		FLOAT(2);

		private CdsPropertyTypes(int value) {
			value_ = value;
		}

		public int intValue() {
			return value_;
		}

		private final int value_;
	}

	public native String getName();

	public native void setName(String value);

	public native int getType();

	public native void setType(int value);

	public native String getValue();

	public native void setValue(String value);

}
