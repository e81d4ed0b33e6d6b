/*
 * Names drawable resource ids from the haiku R class for icons, avatars, dividers and
 * message-priority backgrounds; each field holds only the int id, with no logic.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class DrawableRes
{
    public static final int actionBarIcon = R.drawable.action_bar_icon;
    public static final int autoForwardIcon = R.drawable.auto_forward_icon;
    public static final int availabilityIcon = R.drawable.availability_icon;
    public static final int avatarBackground = R.drawable.avatar_background;
    public static final int breakTheGlassLock = R.drawable.break_the_glass_lock;
    public static final int chatListDivider = R.drawable.chat_list_divider;
    /**
     * Same id as DrawableIds.dividerDrawable; either name reaches the one divider_drawable
     * resource.
     */
    public static final int dividerDrawable = R.drawable.divider_drawable;
    /**
     * drawableImportant, drawablePlain, drawableSelected and drawableUrgent are four separate ids;
     * this class does not pick among them.
     */
    public static final int drawableImportant = R.drawable.drawable_important;
    public static final int drawablePlain = R.drawable.drawable_plain;
    public static final int drawableSelected = R.drawable.drawable_selected;
    public static final int drawableUrgent = R.drawable.drawable_urgent;
    public static final int homeIndicator = R.drawable.home_indicator;
    public static final int initials_background = R.drawable.initials_background;
    public static final int mediaLoadError = R.drawable.media_load_error;
    public static final int placeholderAvatar = R.drawable.placeholder_avatar;
    public static final int read_receipt_initials_background = R.drawable.read_receipt_initials_background;
}
