/*
 * Gathers the four layout resource ids of the link screens as named constants that other link
 * classes, such as the report fragment, read.
 */
package com.brivitra.links;

import com.brivitra.haiku.android.R;

public final class LinkLayoutIds {
    public static final int linkReportLayout = R.layout.link_report;
    public static final int linkItemLayout = R.layout.link_item;
    public static final int linkRowLayout = R.layout.link_row;
    public static final int linkFooterLayout = R.layout.link_footer;
}
