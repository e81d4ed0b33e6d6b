/*
 * Dimension resource id font_header2, read through the generated R class.
 */
package app.clinical.review.list;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (dimen).
 */
public final class DimenIds {
    public static final int font_header2 = R.dimen.font_header2;
}
