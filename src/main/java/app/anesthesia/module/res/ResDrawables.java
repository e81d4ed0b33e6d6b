/*
 * Drawable resource ids of the hard stop, read-only and warning icons, copied from the generated R
 * class.
 */
package app.anesthesia.module.res;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class ResDrawables {
    public static final int hard_stop_icon = R.drawable.hard_stop_icon;
    public static final int read_only_icon = R.drawable.read_only_icon;
    public static final int warning_icon = R.drawable.warning_icon;
}
