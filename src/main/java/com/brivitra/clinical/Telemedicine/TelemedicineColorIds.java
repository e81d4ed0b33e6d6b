/*
 * Gathers the color resource ids for buttons, icons, the logo and strokes under camelCase
 * constants; each holds an int id that needs a Context to become a color value.
 */
package com.brivitra.clinical.Telemedicine;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class TelemedicineColorIds {
    public static final int activeButtonColor = R.color.active_button_color;
    public static final int buttonTextColor = R.color.button_text_color;
    public static final int iconTint = R.color.icon_tint;
    public static final int inactiveButtonColor = R.color.inactive_button_color;
    public static final int logoTint = R.color.logo_tint;
    public static final int strokeColor = R.color.stroke_color;
}
