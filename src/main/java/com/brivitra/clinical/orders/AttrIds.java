/*
 * Exposes one attribute id, taken from R.attr under a matching name.
 */
package com.brivitra.clinical.orders;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (attr).
 */
public final class AttrIds
{
    public static final int over_limit_text_color = R.attr.over_limit_text_color;
}
