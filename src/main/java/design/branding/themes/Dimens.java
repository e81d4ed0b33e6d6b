/*
 * Holds the R.dimen id swatch_stroke_width under a shorter constant name.
 */
package design.branding.themes;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (dimen).
 */
public final class Dimens
{
    public static final int swatchStrokeWidth = R.dimen.swatch_stroke_width;
}
