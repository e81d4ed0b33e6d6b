/*
 * Dimension resource id of the camera scanning border width.
 */
package app.core.barcode.ui;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (dimen).
 */
public final class Dimens {
    public static final int borderWidth = R.dimen.camera_scanning_border_width;
}
