/*
 * Names the schedule layout resource ids from this package's own R class, which resolves without
 * an import. Each field copies one R.layout value for a layout inflater, and most field names are
 * camel-case forms of their resource names.
 */
package com.brivitra.schedule;

/**
 * Resource ids (attr, id, layout).
 */
public final class ScheduleLayouts {
    public static final int appointment = R.layout.appointment;
    public static final int appointmentSyncItem = R.layout.appointment_sync_item;
    public static final int doneButton = R.layout.done_button;
    public static final int editScheduleContainer = R.layout.edit_schedule_container;
    /**
     * Spelled in snake case unlike its neighbours; callers must use exactly this name.
     */
    public static final int edit_schedule_fragment = R.layout.edit_schedule_fragment;
    public static final int footer = R.layout.footer;
    public static final int headerLayout = R.layout.header_layout;
    /**
     * Holds the same id as appointment, since both read R.layout.appointment; inflating either
     * gives one layout, and pointing one elsewhere leaves the other unchanged.
     */
    public static final int itemLayout = R.layout.appointment;
    public static final int nonPatientAdmin = R.layout.non_patient_admin;
    public static final int nonPatientAdminSyncItem = R.layout.non_patient_admin_sync_item;
    public static final int providerItemLayout = R.layout.provider_item_layout;
    public static final int saveActionLayout = R.layout.save_action_layout;
    public static final int scheduleDay = R.layout.schedule_day;
    public static final int scheduleItemLayout = R.layout.schedule_item_layout;
    public static final int scheduleList = R.layout.schedule_list;
    public static final int scheduleListFragment = R.layout.schedule_list_fragment;
    public static final int scheduleSelectionProviders = R.layout.schedule_selection_providers;
    public static final int searchLayout = R.layout.search_layout;
    public static final int statusFilterDialog = R.layout.status_filter_dialog;
    public static final int timePickerDialog = R.layout.time_picker_dialog;
    public static final int totalsLabel = R.layout.totals_label;
    public static final int unavailableTime = R.layout.unavailable_time;
    public static final int statusFilterItem = R.layout.status_filter_item;
    public static final int statusFilterSection = R.layout.status_filter_section;
}
