/*
 * Color resource ids for the BPA importance levels. Each level has a background color and one more
 * color, never both kinds: critical, important, key suggestion and very important have a text
 * color, while help tip, normal, suggestion and low-priority suggestion have a stripe color. Code
 * that picks a text color for a level must not expect one for the stripe levels, and the reverse.
 */
package app.bpa;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color) of the BPA importances: background, stripe and text of each.
 */
public final class BpaColors
{
    public static final int criticalBackground = R.color.bpa_critical_background;
    public static final int criticalText = R.color.bpa_critical_text;
    public static final int helpTipBackground = R.color.bpa_help_tip_background;
    public static final int helpTipStripe = R.color.bpa_help_tip_stripe;
    public static final int importantBackground = R.color.bpa_important_background;
    public static final int importantText = R.color.bpa_important_text;
    public static final int keySuggestionBackground = R.color.bpa_key_suggestion_background;
    public static final int keySuggestionText = R.color.bpa_key_suggestion_text;
    public static final int normalBackground = R.color.bpa_normal_background;
    public static final int normalStripe = R.color.bpa_normal_stripe;
    public static final int suggestionBackground = R.color.bpa_suggestion_background;
    /**
     * The low-priority suggestion level has its own background and stripe ids, separate from those
     * of suggestion.
     */
    public static final int suggestionLowPriorityBackground = R.color.bpa_suggestion_low_priority_background;
    public static final int suggestionLowPriorityStripe = R.color.bpa_suggestion_low_priority_stripe;
    public static final int suggestionStripe = R.color.bpa_suggestion_stripe;
    public static final int veryImportantBackground = R.color.bpa_very_important_background;
    public static final int veryImportantText = R.color.bpa_very_important_text;
}
