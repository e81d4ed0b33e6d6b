/*
 * Color resource ids for the default icon and stroke colors; the icon color reuses the icon_tint
 * resource.
 */
package app.core.common.dock;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class ColorRes {
    public static final int defaultIconColor = R.color.icon_tint;
    public static final int defaultStrokeColor = R.color.stroke_color;
}
