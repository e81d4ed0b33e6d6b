package com.brivitra.haiku.android;

/**
 * Fixed resource identifiers. Changing a value points the code at a different resource.
 */
public final class LayoutIds {
  public static final int layoutFirst = 2130903048; // 0x7f030008
  public static final int layoutSecond = 2130903049; // 0x7f030009
}
