/*
 * Tints a SwipeRefreshLayout's spinner with the colorAccent attribute resolved from the given
 * context, falling back to color 0, and does nothing for a null context.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivitra.haiku.android.ColorRes;

public final class HaikuAccentKt {
    public static final void setHaikuAccentColor(SwipeRefreshLayout receiver, Context context) {
        if (context != null) {
            TypedArray attrs = context.obtainStyledAttributes(new TypedValue().data, new int[]{ColorRes.colorAccent});
            int color = attrs.getColor(0, 0);
            attrs.recycle();

            receiver.setColorSchemeColors(color);
        }
    }
}
