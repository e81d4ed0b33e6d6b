/*
 * Names the inset_left and inset_right dimension ids from the haiku R class.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (dimen).
 */
public final class DimenIds
{
    public static final int insetLeft = R.dimen.inset_left;
    public static final int insetRight = R.dimen.inset_right;
}
