/*
 * Names view ids from R for findViewById lookups in inflated layouts; a lookup returns null when
 * the current layout has no view with that id.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class ViewIds2
{
    public static final int empty_view = R.id.empty_view;
    public static final int folder_count = R.id.folder_count;
    public static final int folder_list = R.id.folder_list;
    public static final int folder_name = R.id.folder_name;
    public static final int header_icon = R.id.header_icon;
    public static final int header_title = R.id.header_title;
    public static final int swipe_refresh = R.id.swipe_refresh;
}
