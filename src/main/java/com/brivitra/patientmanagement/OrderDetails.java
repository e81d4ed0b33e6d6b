/*
 * Gives each patient list status icon a named drawable id from the generated R class. Nothing here
 * decides which icon a row shows.
 */
package com.brivitra.patientmanagement;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable) of the patient list's status icons.
 */
public final class OrderDetails {
    public static final int newAbnormal = R.drawable.results_newabnormal;
    /**
     * Abnormal, panic and unacknowledged order each pair a new-state id with a LowLight id, and
     * each pair points at two different drawables.
     */
    public static final int newAbnormalLowLight = R.drawable.results_abnormal;
    public static final int newPanic = R.drawable.results_newpanic;
    public static final int newPanicLowLight = R.drawable.results_panic;
    /**
     * The new normal result uses a general note drawable, not one of the results drawables.
     */
    public static final int newNormal = R.drawable.smlnote;
    public static final int due = R.drawable.ic_tasks_due;
    /**
     * The three overdue variants use three distinct drawables, which also differ from the plain
     * overdue icon below.
     */
    public static final int overdueMed = R.drawable.overdue_icon;
    public static final int overdueInfusion = R.drawable.overdue_indicator;
    public static final int overdueMedInfusion = R.drawable.ic_overdue;
    public static final int pendingAdmins = R.drawable.ic_pending;
    public static final int unverified = R.drawable.warning_icon;
    public static final int unacknowledgedOrder = R.drawable.orders_order;
    public static final int unacknowledgedOrderLowLight = R.drawable.order;
    public static final int overdue = R.drawable.icon_past_due;
    public static final int allergy = R.drawable.interaction_allergy;
    /**
     * High and timed lab priorities use two separate drawables.
     */
    public static final int highPriorityLabOrder = R.drawable.priority_high;
    public static final int timedPriorityLabOrder = R.drawable.ic_priority_high;
    public static final int fyi = R.drawable.ic_fyi_flag;
    public static final int isolationsInfection = R.drawable.ic_infection;
    public static final int deferredDraw = R.drawable.icon_state_pending;
}
