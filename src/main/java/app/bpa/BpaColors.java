package app.bpa;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color) of the BPA importances: background, stripe and text of each.
 */
public final class BpaColors
{
    public static final int a = R.color.bpa_critical_background;
    public static final int b = R.color.bpa_critical_text;
    public static final int c = R.color.bpa_help_tip_background;
    public static final int d = R.color.bpa_help_tip_stripe;
    public static final int e = R.color.bpa_important_background;
    public static final int f = R.color.bpa_important_text;
    public static final int g = R.color.bpa_key_suggestion_background;
    public static final int h = R.color.bpa_key_suggestion_text;
    public static final int i = R.color.bpa_normal_background;
    public static final int j = R.color.bpa_normal_stripe;
    public static final int k = R.color.bpa_suggestion_background;
    public static final int l = R.color.bpa_suggestion_low_priority_background;
    public static final int m = R.color.bpa_suggestion_low_priority_stripe;
    public static final int n = R.color.bpa_suggestion_stripe;
    public static final int o = R.color.bpa_very_important_background;
    public static final int p = R.color.bpa_very_important_text;
}
