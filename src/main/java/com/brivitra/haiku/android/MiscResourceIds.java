/*
 * Holds two fixed integer resource ids as literal constants.
 */
package com.brivitra.haiku.android;

public final class MiscResourceIds {
  public static final int resourceFirst = 2131427337;
  public static final int resourceSecond = 2131427339;
}
