package app.clinical.reviewlist;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable, string, style).
 */
public final class IconIds
{
    public static final int externalEncounters = R.drawable.external_encounters;
    public static final int filterActive = R.drawable.filter_active;
    public static final int filterInactive = R.drawable.filter_inactive;
    public static final int flagAbnormalHighlighted = R.style.flag_abnormal_highlighted;
    public static final int flagAbnormalIcon = R.drawable.flag_abnormal_icon;
    public static final int flagAbnormalLabel = R.string.flag_abnormal_label;
    public static final int flagAbnormalStyle = R.style.flag_abnormal_style;
    public static final int flagHighAbnormalLabel = R.string.flag_high_abnormal_label;
    public static final int flagHighPanicLabel = R.string.flag_high_panic_label;
    public static final int flagLowAbnormalLabel = R.string.flag_low_abnormal_label;
    public static final int flagLowPanicLabel = R.string.flag_low_panic_label;
    public static final int flagOtherStyle = R.style.flag_other_style;
    public static final int flagPanicHighlighted = R.style.flag_panic_highlighted;
    public static final int flagPanicIcon = R.drawable.flag_panic_icon;
    public static final int flagPanicLabel = R.string.flag_panic_label;
    public static final int flagPanicStyle = R.style.flag_panic_style;
}
