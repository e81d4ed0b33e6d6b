package com.brivitra.bridges;

/** Has the resource IDs for the various menu layouts used by the application.
 */
public final class MenuResources
{
  /**
   * Menu inflated by both list fragments. It must hold the refresh item.
   */
  public static final int menu = 2131623942;
}
