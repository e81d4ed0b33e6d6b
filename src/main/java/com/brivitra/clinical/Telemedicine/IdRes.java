/*
 * Gives view id resources camelCase names for code in this package; each constant is an int id
 * that, passed to findViewById on an inflated layout, finds the matching view or nothing.
 */
package com.brivitra.clinical.Telemedicine;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class IdRes {
    public static final int checkButton = R.id.check_button;
    public static final int joinButton = R.id.join_button;
    public static final int logoImage = R.id.logo_image;
    public static final int notifyButton = R.id.notify_button;
    public static final int notifyCountText = R.id.notify_count_text;
    public static final int scrollView = R.id.scrollView;
    public static final int statusText = R.id.status_text;
    public static final int subStatusText = R.id.sub_status_text;
}
