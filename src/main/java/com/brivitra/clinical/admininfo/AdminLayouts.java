/*
 * Gives the layout resource ids of the admin info page and its three dialogs constant names that
 * an inflater can use.
 */
package com.brivitra.clinical.admininfo;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class AdminLayouts {
    public static final int adminInfo = R.layout.admin_info;
    public static final int commentsDialog = R.layout.comments_dialog;
    public static final int mileageOverrideDialog = R.layout.mileage_override_dialog;
    public static final int prePostTimeDialog = R.layout.pre_post_time_dialog;
}
