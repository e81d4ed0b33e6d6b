package com.brivitra.haiku.android.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Density conversion where no Context is at hand: uses the system display metrics.
 */
public final class DisplayUtils {

    private DisplayUtils() {}

    public static int dpToPixels(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }
}
