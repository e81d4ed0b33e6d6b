/*
 * The single count_text style id from R.style, held as a static int.
 */
package com.brivitra.clinical.trackboard;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (style).
 */
public final class StyleRes {
    public static final int count_text = R.style.count_text;
}
