/*
 * Four color ids, each a static int set from the R.color entry of the same name.
 */
package com.brivitra.clinical.trackboard;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class ColorIds {
    public static final int abnormal = R.color.abnormal;
    public static final int assign_swipe_color = R.color.assign_swipe_color;
    public static final int stripe = R.color.stripe;
    public static final int unassign_swipe_color = R.color.unassign_swipe_color;
}
