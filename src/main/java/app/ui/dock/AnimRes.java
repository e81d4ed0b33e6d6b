package app.ui.dock;

/**
 * Resource IDs passed to setCustomAnimations when docking with animation.
 */
public final class AnimRes
{
    public static final int enterAnim = 2130772017;
    public static final int exitAnim = 2130772021;
}
