package app.resids;

/**
 * Resource ids of type 0x13.
 */
public final class ResIds13 {
  /**
   * Values rise by one per entry, in declaration order.
   */
  public static final int res001a = 2131755034;

  public static final int res001b = 2131755035;
}
