package com.brivitra.clinical.orders;

/**
 * Names follow the same rule, ending in the value's hex. The shared high half is 0x7F10, which is
 * 2131755008.
 */
public final class OrderStringIds {
	/**
	 * 2131755008 + 7 gives 2131755015, which matches the suffix 7F100007.
	 */
	public static final int orderString7F100007 = 2131755015;
	public static final int orderString7F100008 = 2131755016;
	public static final int orderString7F100014 = 2131755028;
}
