/*
 * Holds three animation resource identifiers as literal integer constants for shared use.
 */
package com.brivitra.clinical.securechat;

public final class AnimIds {
    public static final int animOne = 2130771997;
    public static final int animTwo = 2130771998;
    public static final int animThree = 2130771999;
}
