package com.brivitra.bridges;

/** Has the resource IDs for the various row layouts used by the list adapters.
 */
public final class RowLayouts
{
  /**
   * Fixed numeric resource IDs. They are valid only while they match the built resources.
   */
  public static final int emptyRowLayout = 2131558715;
  public static final int interfaceRowLayout = 2131558824;
  public static final int monitorRowLayout = 2131558896;
}
