/*
 * Names three color resource ids from the haiku R class; iconTint is the same id as
 * ColorRes.iconTint.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class ColorIds
{
    public static final int iconTint = R.color.icon_tint;
    public static final int newConversationButtonTint = R.color.new_conversation_button_tint;
    public static final int settingsButtonTint = R.color.settings_button_tint;
}
