/*
 * Color resource ids for result flags, the status bar and default text. Panic and abnormal flags
 * each have a background, a text and a tint color, while normal has only a text color and
 * flagDefault is a single color.
 */
package app.clinical.reviewlist;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class ColorIds
{
    public static final int flagAbnormalBackground = R.color.flag_abnormal_background;
    public static final int flagAbnormalText = R.color.flag_abnormal_text;
    public static final int flagAbnormalTint = R.color.flag_abnormal_tint;
    public static final int flagDefault = R.color.flag_default;
    public static final int flagNormalText = R.color.flag_normal_text;
    public static final int flagPanicBackground = R.color.flag_panic_background;
    public static final int flagPanicText = R.color.flag_panic_text;
    public static final int flagPanicTint = R.color.flag_panic_tint;
    public static final int status_bar_default = R.color.status_bar_default;
    public static final int status_bar_trending = R.color.status_bar_trending;
    /**
     * DEFAULT_TEXT_COLOR is a color resource id, not a color value; resolve it through a Context
     * before use.
     */
    public static final int DEFAULT_TEXT_COLOR = R.color.default_text_color;
    public static final int haikuGreen = R.color.haiku_green;
}
