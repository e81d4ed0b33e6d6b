/*
 * Four named int constants for colors; as compile-time constants their values are inlined into
 * every class that reads them.
 */
package app.isbt;

public final class ColorIds {
    public static final int colorAccent = 0x7f060025;
    public static final int colorDanger = 0x7f06002a;
    public static final int colorPrimary = 0x7f06002b;
    public static final int colorWarning = 0x7f060032;
}
