/*
 * Slide-in and slide-out animation resources, used by DockableFragment when a transaction is
 * animated.
 */
package app.ui.dock;

import com.brivitra.haiku.android.R;

public final class AnimRes
{
    public static final int enterAnim = R.anim.slide_in_from_bottom;
    public static final int exitAnim = R.anim.slide_out_to_bottom;
}
