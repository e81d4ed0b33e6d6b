package com.brivitra.clinical.securechat.conversation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

import java.util.HashMap;

/**
 * Utilities for coloring view backgrounds.
 *
 */
public class DrawableColorUtils {

    private static final HashMap<String, Integer> colorMap = new HashMap<>();

    /**
     * Modify the brightness of the given color.
     *
     * @param color The color to modify the brightness of.
     * @param newAlpha The factor the brightness is multiplied by.
     * @return A new color with the same hue and saturation and the scaled brightness. If newAlpha is above 1.0,
     *         color is returned directly; if it is below 0.0, black is returned.
     */
    public static int adjustBrightness(int color, float newAlpha) {
        // Factors above 1.0 return the color unchanged, negative factors give black.
        if (newAlpha > 1.0f) {
            return color;
        } else if (newAlpha < 0.0f) {
            return 0xFF000000;
        }

        // The array holds HSV, not HSL. Only the value component is scaled. For example, 0.8 × 0.5
        // = 0.4, clamped to the range 0 to 1.
        float[] hsl = new float[3];
        Color.colorToHSV(color, hsl);
        hsl[2] *= newAlpha;
        hsl[2] = Math.max(0.0f, Math.min(1.0f, hsl[2]));
        // HSVToColor produces an opaque color, so any input alpha is dropped.
        return Color.HSVToColor(hsl);
    }

    /**
     * Unwraps Rotate and Scale drawables, the current state of a StateListDrawable, and the first
     * layer of a RippleDrawable on API 21 and later. Anything else returns null.
     */
    private static Drawable findColorableDrawable(Drawable drawable) {
        if (drawable instanceof GradientDrawable || drawable instanceof ColorDrawable) {
            return drawable;
        } else if (drawable instanceof RotateDrawable) {
            return findColorableDrawable(((RotateDrawable) drawable).getDrawable());
        } else if (drawable instanceof ScaleDrawable) {
            return findColorableDrawable(((ScaleDrawable) drawable).getDrawable());
        } else if (drawable instanceof StateListDrawable) {
            return findColorableDrawable(((StateListDrawable) drawable).getCurrent());
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && drawable instanceof RippleDrawable) {
            return findColorableDrawable(((RippleDrawable) drawable).getDrawable(0));
        }

        return null;
    }

    private static void applyColor(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }

        // Mutate so drawables sharing constant state from the same resource in other views are not
        // recolored too.
        drawable.mutate();

        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        }

        drawable.invalidateSelf();
    }

    /**
     * A null view, or a background with no colorable drawable, leaves the view unchanged.
     */
    public static void setViewBackgroundColor(View v, int backgroundColor) {
        if (v == null) {
            return;
        }

        Drawable background = v.getBackground();
        background = findColorableDrawable(background);

        if (background == null) {
            return;
        }

        applyColor(background, backgroundColor);
    }
}
