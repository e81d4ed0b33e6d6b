/*
 * Names the two priority button drawables, one for high and one for normal priority.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class SecureChatDrawables
{
    public static final int priorityButtonHigh = R.drawable.priority_button_high;
    public static final int priorityButtonNormal = R.drawable.priority_button_normal;
}
