/*
 * Gives resource ids copied from the generated R class constant names for patient management
 * screens, mostly colors. The due backing and border entries come in three variants each: plain,
 * Now and Soon.
 */
package com.brivitra.patientmanagement;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class ColorIds {
    public static final int accent = R.color.accent;
    public static final int dueBacking = R.color.due_backing;
    public static final int dueBackingNow = R.color.due_backing_now;
    public static final int dueBackingSoon = R.color.due_backing_soon;
    public static final int dueBorder = R.color.due_border;
    public static final int dueBorderNow = R.color.due_border_now;
    public static final int dueBorderSoon = R.color.due_border_soon;
    /**
     * This constant holds an R.plurals id, not a color. It is read with a plurals lookup such as
     * Resources.getQuantityString, which picks the text form based on the count passed to it.
     */
    public static final int notAllResultsSortedMessage = R.plurals.not_all_results_sorted_message;
    public static final int primaryText = R.color.primary_text;
    public static final int scanRunTintResId = R.color.scan_run_tint_res_id;
    public static final int secondaryText = R.color.secondary_text;
}
