/*
 * Gathers animation resource identifiers under constant names: two are raw integer values and the
 * rest come from the generated R class.
 */
package com.brivitra.clinical.orders;

import com.brivitra.haiku.android.R;

public final class AttributeIds {
    public static final int attrPrimary = R.anim.slide_in_from_right;
    public static final int attrSecondary = R.anim.slide_out_to_left;
    public static final int attrTertiary = 2130772019;
    public static final int attrQuaternary = 2130772022;

    public static final int enterAnimation = R.anim.enter_animation;
    public static final int exitAnimation = R.anim.exit_animation;
}
