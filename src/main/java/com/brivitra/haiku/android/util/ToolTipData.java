package com.brivitra.haiku.android.util;

import android.graphics.Rect;

/**
 * The argument of a ToolTip event: where on screen the tooltip points and what it says.
 */
public final class ToolTipData {
    public final Rect rect;
    public final CharSequence text;

    public ToolTipData(Rect rect, CharSequence text) {
        this.rect = rect;
        this.text = text;
    }
}
