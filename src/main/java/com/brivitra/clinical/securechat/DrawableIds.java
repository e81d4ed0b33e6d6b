/*
 * Names two drawable ids; dividerDrawable is the same id as DrawableRes.dividerDrawable.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class DrawableIds
{
    public static final int dividerDrawable = R.drawable.divider_drawable;
    public static final int drawableOne = R.drawable.drawable_one;
}
