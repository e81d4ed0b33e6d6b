/*
 * Two drawable ids, abnormal_icon and critical_icon, each a static int set from R.drawable.
 */
package com.brivitra.clinical.trackboard;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class DrawableRes {
    public static final int abnormal_icon = R.drawable.abnormal_icon;
    public static final int critical_icon = R.drawable.critical_icon;
}
