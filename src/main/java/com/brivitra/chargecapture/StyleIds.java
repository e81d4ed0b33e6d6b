/*
 * Holds one int constant set in a static initializer, plus two taken from R's plurals entries.
 */
package com.brivitra.chargecapture;

public final class StyleIds {
	public static final int STYLE;

	static {
		STYLE = 2131952479;
	}
	public static final int secondStyle = R.plurals.second_style;
	public static final int thirdStyle = R.plurals.third_style;
}
