/*
 * Color resource id of the icon tint, equal to ColorRes.defaultIconColor.
 */
package app.core.barcode.ui;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class Colors {
    public static final int iconTint = R.color.icon_tint;
}
