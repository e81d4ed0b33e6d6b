/*
 * Copies three R.string ids, the colour and decoration section titles and the theme picker title,
 * into package constants.
 */
package design.branding.themes;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string) of the theme picker.
 */
public final class StatusSection
{
    public static final int colorSectionTitle = R.string.color_section_title;
    public static final int decorationSectionTitle = R.string.decoration_section_title;
    public static final int themePickerTitle = R.string.theme_picker_title;
}
