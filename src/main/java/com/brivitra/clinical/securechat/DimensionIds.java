/*
 * Names the left_inset and right_inset dimension ids from the haiku R class.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (dimen).
 */
public final class DimensionIds
{
    public static final int leftInset = R.dimen.left_inset;
    public static final int rightInset = R.dimen.right_inset;
}
