/*
 * Names dimension resource ids from R; each is an id to resolve through Resources, for example
 * with getDimensionPixelSize, which converts the stored size into pixels for the current display.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (dimen).
 */
public final class DimenRes
{
    public static final int headerIconSize = R.dimen.header_icon_size;
    public static final int headerPadding = R.dimen.header_padding;
    public static final int iconButtonHeight = R.dimen.icon_button_height;
    public static final int iconButtonWidth = R.dimen.icon_button_width;
    public static final int itemMargin = R.dimen.item_margin;
    public static final int textButtonMargin = R.dimen.text_button_margin;
    public static final int toolbarPaddingLeft = R.dimen.toolbar_padding_left;
    public static final int toolbarPaddingRight = R.dimen.toolbar_padding_right;
}
