/*
 * Holds three attribute resource identifiers as literal integer constants for shared use.
 */
package com.brivitra.clinical.securechat;

public final class AttrIds {
    public static final int attrOne = 2130968904;
    public static final int attrTwo = 2130968919;
    public static final int attrThree = 2130968923;
}
