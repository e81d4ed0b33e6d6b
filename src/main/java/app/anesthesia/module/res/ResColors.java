/*
 * Color resource ids for three message states (hard stop, read-only and warning), each with a
 * background color and an indicator color; every constant holds the same int as its generated
 * R.color field.
 */
package app.anesthesia.module.res;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class ResColors {
    public static final int hard_stop_background = R.color.hard_stop_background;
    public static final int hard_stop_indicator = R.color.hard_stop_indicator;
    public static final int read_only_background = R.color.read_only_background;
    public static final int read_only_indicator = R.color.read_only_indicator;
    public static final int warning_background = R.color.warning_background;
    public static final int warning_indicator = R.color.warning_indicator;
}
