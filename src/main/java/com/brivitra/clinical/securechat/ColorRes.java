/*
 * Names color resource ids from the haiku R class under camel-case or underscore names;
 * ConversationItemHolder reads colorImportant for high-priority bubbles and the three text colors
 * through getResources().getColor.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class ColorRes
{
    public static final int breakTheGlassTint = R.color.break_the_glass_tint;
    public static final int colorDefault = R.color.color_default;
    /**
     * Fills the bubble of a high-priority message in place of the themed outgoing bubble color.
     */
    public static final int colorImportant = R.color.color_important;
    public static final int colorNormal = R.color.color_normal;
    public static final int colorSelected = R.color.color_selected;
    public static final int emptyMessageBackground = R.color.empty_message_background;
    public static final int external_user_border = R.color.external_user_border;
    public static final int favoriteTint = R.color.favorite_tint;
    public static final int headerBackgroundColor = R.color.header_background_color;
    /**
     * Same id as ColorIds.iconTint, so changing the icon_tint resource affects both names.
     */
    public static final int iconTint = R.color.icon_tint;
    public static final int inactiveBarColor = R.color.inactive_bar_color;
    public static final int messageBubble = R.color.message_bubble;
    public static final int messageFooter = R.color.message_footer;
    public static final int read_receipt_initials_text = R.color.read_receipt_initials_text;
    public static final int statusIndicatorTint = R.color.status_indicator_tint;
    public static final int statusMessageBackground = R.color.status_message_background;
    /**
     * The primary, secondary and tertiary text colors back ConversationItemHolder's message text,
     * phone links and time footer by default.
     */
    public static final int textColorPrimary = R.color.text_color_primary;
    public static final int textColorSecondary = R.color.text_color_secondary;
    public static final int textColorTertiary = R.color.text_color_tertiary;
    public static final int timeButtonTint = R.color.time_button_tint;
    public static final int wprSenderName = R.color.wpr_sender_name;
}
