package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Gathers style resource identifiers: two literal integer constants, plus the dialog style and
 * theme taken from the imported R class.
 */
public final class StyleIds {
    public static final int styleOne = 2131951855;
    public static final int styleTwo = 2131951990;

    public static final int dialogStyle = R.style.dialog_style;
    public static final int dialogTheme = R.style.dialog_theme;
}
