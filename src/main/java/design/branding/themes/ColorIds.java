/*
 * Gives theme code short constant names for six colour resources; each field holds the same int as
 * the R.color entry it is set from.
 */
package design.branding.themes;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class ColorIds
{
    public static final int accent = R.color.accent;
    public static final int activeTitleColor = R.color.active_title_color;
    public static final int inactiveTitleColor = R.color.inactive_title_color;
    public static final int selectionBackground = R.color.selection_background;
    public static final int themePrimaryColor = R.color.theme_primary_color;
    public static final int themeSecondaryColor = R.color.theme_secondary_color;
}
