/*
 * Holds one int constant, assigned once in a static initializer.
 */
package com.brivitra.chargecapture;

public final class AttrIds {
	public static final int ATTRIBUTE;

	static {
		ATTRIBUTE = 2130969017;
	}
}
