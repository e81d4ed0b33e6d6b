package com.brivitra.chargecapture;

/**
 * Set in a static block, so not inlined as a compile-time constant.
 */
public final class StyleIds {
	public static final int STYLE;

	static {
		STYLE = 2131952479;
	}
}
