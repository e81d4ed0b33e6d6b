/*
 * One compile-time int constant, inlined wherever it is read.
 */
package app.isbt;

public final class ResourceIds {
    public static final int themeAttr = 0x7f0400c4;
}
