/*
 * Names the link feature's title, description, error and empty-state string resource ids; the
 * report fragment passes the error id on.
 */
package com.brivitra.links;

import com.brivitra.haiku.android.R;

public final class LinkStringIds {
    public static final int linkTitle = R.string.linkTitle;
    public static final int linkDescription = R.string.linkDescription;
    public static final int linkErrorMessage = R.string.linkErrorMessage;
    public static final int linkEmptyMessage = R.string.linkEmptyMessage;
}
