/*
 * Only eight drawable ids are exposed here, each a static int set from the R.drawable entry of the
 * same name, and every resource name ends in _flag; there are no views, methods or state.
 */
package com.brivitra.clinical.trackboard;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class AppointmentStatusViewHolder {
    public static final int inactive_flag = R.drawable.inactive_flag;
    public static final int infusion_overdue_flag = R.drawable.infusion_overdue_flag;
    public static final int medication_and_infusion_overdue_flag = R.drawable.medication_and_infusion_overdue_flag;
    public static final int medication_due_flag = R.drawable.medication_due_flag;
    public static final int medication_overdue_flag = R.drawable.medication_overdue_flag;
    public static final int medication_pending_flag = R.drawable.medication_pending_flag;
    /**
     * The tooltip flag is its own drawable with its own id, separate from
     * unacknowledged_orders_flag above.
     */
    public static final int unacknowledged_orders_flag = R.drawable.unacknowledged_orders_flag;
    public static final int unacknowledged_orders_tooltip_flag = R.drawable.unacknowledged_orders_tooltip_flag;
}
