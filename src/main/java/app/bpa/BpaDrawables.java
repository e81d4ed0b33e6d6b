/*
 * Drawable resource ids of seven BPA importance icons, each equal to its R.drawable field.
 */
package app.bpa;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable) of the BPA importance icons.
 */
public final class BpaDrawables
{
    public static final int iconCritical = R.drawable.bpa_icon_critical;
    public static final int iconHelpTip = R.drawable.bpa_icon_help_tip;
    public static final int iconImportant = R.drawable.bpa_icon_important;
    public static final int iconKeySuggestion = R.drawable.bpa_icon_key_suggestion;
    public static final int iconSuggestion = R.drawable.bpa_icon_suggestion;
    /**
     * The minor suggestion icon is its own drawable id, distinct from iconSuggestion.
     */
    public static final int iconSuggestionMinor = R.drawable.bpa_icon_suggestion_minor;
    public static final int iconVeryImportant = R.drawable.bpa_icon_very_important;
}
