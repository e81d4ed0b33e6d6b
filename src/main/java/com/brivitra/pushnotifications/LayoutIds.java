/*
 * Names the notification layout resource ids from the haiku R class; each field copies one
 * R.layout value, ready to pass to a layout inflater.
 */
package com.brivitra.pushnotifications;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class LayoutIds
{
    public static final int countBanner = R.layout.count_banner;
    public static final int bannerViewContent = R.layout.layout_d;
    public static final int notificationViewContent = R.layout.layout_e;
    public static final int loadMoreFooter = R.layout.load_more_footer;
    public static final int notificationBanner = R.layout.notification_banner;
}
