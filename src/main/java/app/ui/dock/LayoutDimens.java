/*
 * Four fixed integer constants, grouped under margin and icon-size names.
 */
package app.ui.dock;

public final class LayoutDimens
{
    public static final int marginSmall = 2131165304;
    public static final int marginMedium = 2131165838;
    public static final int marginLarge = 2131165839;
    public static final int iconSize = 2131165868;
}
