/*
 * Four named int constants for layouts, inlined at compile time into each class that reads them.
 */
package app.isbt;

public final class LayoutIds {
    public static final int layoutDetail = 0x7f0d0036;
    public static final int layoutDialog = 0x7f0d0037;
    public static final int layoutList = 0x7f0d003a;
    public static final int layoutMain = 0x7f0d0041;
}
