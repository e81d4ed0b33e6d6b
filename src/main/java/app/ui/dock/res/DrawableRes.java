/*
 * Re-exports three drawable resource ids, one icon and two backgrounds, from the generated R class
 * as constants.
 */
package app.ui.dock.res;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class DrawableRes {
    public static final int checkMarkIcon = R.drawable.check_mark_icon;
    public static final int plainBackground = R.drawable.plain_background;
    public static final int underlinedBackground = R.drawable.underlined_background;
}
