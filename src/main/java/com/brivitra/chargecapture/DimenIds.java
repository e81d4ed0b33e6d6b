/*
 * Holds one int constant, set once when the class initializes.
 */
package com.brivitra.chargecapture;

public final class DimenIds {
	public static final int DIMENSION;

	static {
		DIMENSION = 2131165322;
	}
}
