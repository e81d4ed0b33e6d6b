package com.brivitra.haiku.android;

/**
 * Fixed resource identifier. Changing the value points the code at a different resource.
 */
public final class ResourceIds {
  public static final int resourceId = 2131034120;
}
