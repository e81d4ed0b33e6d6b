/*
 * Holds three int constants set in a static initializer; being static final, none can change
 * afterward.
 */
package com.brivitra.chargecapture;

public final class PluralIds {
	public static final int FIRST_PLURAL;
	public static final int SECOND_PLURAL;
	public static final int THIRD_PLURAL;

	static {
		FIRST_PLURAL = 2131755010;
		SECOND_PLURAL = 2131755011;
		THIRD_PLURAL = 2131755012;
	}
}
