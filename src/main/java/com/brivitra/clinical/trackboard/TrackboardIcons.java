/*
 * Drawable ids held as static ints set from R.drawable. iconResId reads R.drawable.icon_res_id, a
 * drawable whose resource name ends in res_id.
 */
package com.brivitra.clinical.trackboard;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class TrackboardIcons {
    public static final int ic_fyi_flag = R.drawable.ic_fyi_flag;
    public static final int ic_infection = R.drawable.ic_infection;
    public static final int ic_tasks_due = R.drawable.ic_tasks_due;
    public static final int ic_tasks_due_span = R.drawable.ic_tasks_due_span;
    public static final int iconResId = R.drawable.icon_res_id;
}
