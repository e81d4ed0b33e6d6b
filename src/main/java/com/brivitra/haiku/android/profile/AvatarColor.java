/*
 * Maps a string key to one of ten fixed avatar background colors through a deterministic hash, so
 * the same key always yields the same color. It also offers helpers that rebuild a color with a
 * chosen HSV brightness, for text drawn on it.
 */
package com.brivitra.haiku.android.profile;

import android.graphics.Color;

import com.brivitra.haiku.android.ColorResources;

public enum AvatarColor {
    Magenta (ColorResources.AVATAR_MAGENTA),
    Green   (ColorResources.AVATAR_GREEN),
    Violet  (ColorResources.AVATAR_VIOLET),
    Aqua    (ColorResources.AVATAR_AQUA),
    Tangerine(ColorResources.AVATAR_TANGERINE),
    Teal    (ColorResources.AVATAR_TEAL),
    Carnation(ColorResources.AVATAR_CARNATION),
    Rose    (ColorResources.AVATAR_ROSE),
    Brown    (ColorResources.AVATAR_BROWN),
    Golden  (ColorResources.AVATAR_GOLDEN);

    public static float DEFAULT_DARKEN_BY_VALUE_FOR_TEXT = 0.5f;
    private static AvatarColor[] allColors = AvatarColor.values();
    private int _color;
    private AvatarColor(int color)
    {
        _color = color;
    }

    /**
     * Picks the entry at index |hash| modulo the number of entries. For key "A" the hash is 65,
     * and 65 % 10 = 5, which gives Teal.
     */
    public static AvatarColor getUserKeyColor(String key) {
        long userHashCode = Math.abs(hash(key));
        return allColors[(int) (userHashCode % allColors.length)];
    }
    /**
     * A null key hashes to 0, so it maps to Magenta.
     */
    private static long hash(String string) {
        long h = 0;

        if (string == null) {
            return 0;
        }

        for(int i = 0; i < string.length(); i++) {
            h = 31*h + string.charAt(i);
        }

        return h;
    }

    public static int setBrightnessValueOnColor(int color) {
        return setBrightnessValueOnColor(color, DEFAULT_DARKEN_BY_VALUE_FOR_TEXT);
    }

    public int getInitialsBackgroundColor() {
        return _color;
    }
    /**
     * Replaces the HSV value component outright with brightnessValue clamped to 0..1, keeping hue
     * and saturation. For example, 1.5 becomes 1 and -0.2 becomes 0; the returned color is opaque.
     */
    public static int setBrightnessValueOnColor(int color, float brightnessValue) {
        float darkenFactor = Math.max(0, Math.min(1, brightnessValue));
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = darkenFactor;
        return Color.HSVToColor(hsv);
    }

}
