package app.bpa;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable) of the BPA importance icons.
 */
public final class BpaDrawables
{
    public static final int j = R.drawable.bpa_icon_critical;
    public static final int l = R.drawable.bpa_icon_help_tip;
    public static final int m = R.drawable.bpa_icon_important;
    public static final int n = R.drawable.bpa_icon_key_suggestion;
    public static final int q = R.drawable.bpa_icon_suggestion;
    public static final int r = R.drawable.bpa_icon_suggestion_minor;
    public static final int s = R.drawable.bpa_icon_very_important;
}
