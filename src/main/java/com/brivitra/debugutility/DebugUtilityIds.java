/*
 * Gives the debug utility short names for view ids copied from the generated R class: its fragment
 * container, its toolbar and the parts of a list item.
 */
package com.brivitra.debugutility;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class DebugUtilityIds
{
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int itemIcon = R.id.item_icon;
    public static final int itemRoot = R.id.item_root;
    public static final int itemSubtitle = R.id.item_subtitle;
    public static final int itemTitle = R.id.item_title;
    public static final int toolbar = R.id.toolbar;
}
