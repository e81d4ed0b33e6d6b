/*
 * Four named int constants for drawables, inlined at compile time into each class that reads them.
 */
package app.isbt;

public final class DrawableIds {
    public static final int iconCheck = 0x7f080079;
    public static final int iconClose = 0x7f08007b;
    public static final int iconScan = 0x7f08008c;
    public static final int iconWarning = 0x7f08008e;
}
