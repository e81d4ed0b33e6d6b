package app.ui.dock;

/**
 * Holds references to application theme resources for this library.
 */
public final class StyleRes
{
    /**
     * A literal style resource ID; it does not follow regenerated resource IDs.
     */
    public static final int dialogStyle = 2131952490;
}
