package com.brivitra.schedule;

/**
 * Resource ids (color).
 */
public final class ColorRes {
    public static final int selectedColor = R.color.selected_color;
}
