/*
 * Names three dimension ids from the haiku R class: the two divider insets and the header padding.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (dimen).
 */
public final class DimenRes
{
    public static final int dividerLeftInset = R.dimen.divider_left_inset;
    public static final int dividerRightInset = R.dimen.divider_right_inset;
    public static final int headerPadding = R.dimen.header_padding;
}
