/*
 * Holds two int constants, both set in one static initializer.
 */
package com.brivitra.chargecapture;

public final class MenuIds {
	public static final int FIRST_MENU;
	public static final int SECOND_MENU;

	static {
		FIRST_MENU = 2131623943;
		SECOND_MENU = 2131623944;
	}
}
