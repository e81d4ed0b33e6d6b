/*
 * Copies three R.layout ids, for colour rows, decoration rows and section headers, into package
 * constants.
 */
package design.branding.themes;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class Layouts
{
    public static final int themeColorRow = R.layout.theme_color_row;
    public static final int themeDecorationRow = R.layout.theme_decoration_row;
    public static final int themeSectionHeader = R.layout.theme_section_header;
}
