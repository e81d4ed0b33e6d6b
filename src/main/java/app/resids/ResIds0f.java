package app.resids;

/**
 * Resource ids of type 0x0f.
 */
public final class ResIds0f {
  /**
   * Values rise by one per entry, in declaration order.
   */
  public static final int res0001 = 2131623937;

  public static final int res0002 = 2131623938;

  public static final int res0003 = 2131623939;
}
