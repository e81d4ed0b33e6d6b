/*
 * Converts booleans to 1 or 0, and any non-zero int to true.
 */
package app.bpa;

public final class BoolConverter {
  
  public static final boolean isNonZero(int i) {
    return (i != 0);
  }
  
  public static final int toInt(boolean b) {
    return b ? 1 : 0;
  }
}
