/*
 * Trackboard string resource ids are exposed as static int fields, each set to the matching
 * R.string id, with no methods or other state. Most field names repeat the resource name. The
 * camel-case ones stand for underscored names, so myPatientsViewName reads
 * R.string.my_patients_view_name.
 */
package com.brivitra.clinical.trackboard;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class TrackboardStrings {
    public static final int abnormalSuffix = R.string.abnormal_suffix;
    public static final int acuityAccessibility = R.string.acuity_accessibility;
    public static final int acuity_label = R.string.acuity_label;
    public static final int attending_format = R.string.attending_format;
    public static final int attending_provider_label = R.string.attending_provider_label;
    public static final int fyi_flag = R.string.fyi_flag;
    /**
     * Each name ending in _emdash has its own resource and id, separate from the shorter name
     * beside it, so fyi_flag and fyi_flag_emdash are two distinct ids.
     */
    public static final int fyi_flag_emdash = R.string.fyi_flag_emdash;
    public static final int infection_description = R.string.infection_description;
    public static final int infection_emdash = R.string.infection_emdash;
    public static final int infusion_overdue = R.string.infusion_overdue;
    public static final int medication_emdash = R.string.medication_emdash;
    public static final int medications_and_infusion_overdue = R.string.medications_and_infusion_overdue;
    public static final int medications_due = R.string.medications_due;
    public static final int medications_overdue = R.string.medications_overdue;
    public static final int medications_pending = R.string.medications_pending;
    public static final int myPatientsViewName = R.string.my_patients_view_name;
    public static final int my_patients_section_header = R.string.my_patients_section_header;
    /**
     * This holds the same id as no_acuity below, since both read R.string.no_acuity, so either
     * name gives the same string.
     */
    public static final int noAcuity = R.string.no_acuity;
    public static final int noValue = R.string.no_value;
    public static final int no_acuity = R.string.no_acuity;
    public static final int no_loaded_patients = R.string.no_loaded_patients;
    public static final int no_unassigned_patients = R.string.no_unassigned_patients;
    public static final int pendedDescription = R.string.pended_description;
    public static final int pendedLabel = R.string.pended_label;
    public static final int significantSuffix = R.string.significant_suffix;
    public static final int snackbar_action = R.string.snackbar_action;
    /**
     * Five sort entries with distinct ids. Nothing in this class ties them to any sort order.
     */
    public static final int sort_by_acuity = R.string.sort_by_acuity;
    public static final int sort_by_bed = R.string.sort_by_bed;
    public static final int sort_by_status = R.string.sort_by_status;
    public static final int sort_by_time = R.string.sort_by_time;
    public static final int sort_default = R.string.sort_default;
    public static final int tasks_due = R.string.tasks_due;
    public static final int tasks_due_emdash = R.string.tasks_due_emdash;
    /**
     * Despite its name, this is the id of a string resource named title_res_id, like every other
     * field here.
     */
    public static final int titleResId = R.string.title_res_id;
    /**
     * Seven treatment_team entries follow, each with its own resource id. The assign and
     * undo_assign entries are different strings.
     */
    public static final int treatment_team_assign = R.string.treatment_team_assign;
    public static final int treatment_team_assign_swipe = R.string.treatment_team_assign_swipe;
    public static final int treatment_team_cancel = R.string.treatment_team_cancel;
    public static final int treatment_team_edit = R.string.treatment_team_edit;
    public static final int treatment_team_unassign_swipe = R.string.treatment_team_unassign_swipe;
    public static final int treatment_team_undo_assign = R.string.treatment_team_undo_assign;
    public static final int treatment_team_undo_default_assign = R.string.treatment_team_undo_default_assign;
    public static final int unacknowledged_orders = R.string.unacknowledged_orders;
    public static final int unacknowledged_orders_emdash = R.string.unacknowledged_orders_emdash;
    public static final int unassignedViewName = R.string.unassigned_view_name;
    public static final int unassigned_section_header = R.string.unassigned_section_header;
    /**
     * This name starts with undo rather than treatment_team, so it falls outside that prefix
     * group.
     */
    public static final int undo_assign_treatment_team_success = R.string.undo_assign_treatment_team_success;
}
