/*
 * Copies six R.id view ids, for the swatches, decoration name and thumbnail, section header text
 * and theme name, into package constants.
 */
package design.branding.themes;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class ViewIds
{
    public static final int colorSwatch = R.id.color_swatch;
    public static final int decorationName = R.id.decoration_name;
    public static final int decorationThumbnail = R.id.decoration_thumbnail;
    public static final int sectionHeaderText = R.id.section_header_text;
    public static final int strokeSwatch = R.id.stroke_swatch;
    public static final int themeName = R.id.theme_name;
}
