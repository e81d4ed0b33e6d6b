/*
 * Drawable resource ids for the torch on and off icons, a close icon and an info icon.
 */
package app.core.barcode.ui;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class Drawables {
    public static final int torchOnIcon = R.drawable.ic_flash_on;
    public static final int torchOffIcon = R.drawable.ic_flash_off;
    public static final int closeIcon = R.drawable.icon_close;
    public static final int infoIcon = R.drawable.icon_info_blue;
}
