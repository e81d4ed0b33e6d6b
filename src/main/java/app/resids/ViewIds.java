/*
 * Re-exports eighteen id resources from the generated R class as constants for view lookups. The
 * fields are in alphabetical order of name.
 */
package app.resids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class ViewIds {
    /**
     * Each value is whatever the build assigned in R.id. Resource id numbers can change between
     * builds, so keep them in memory only and never store them on disk.
     */
    public static final int colorBar = R.id.color_bar;
    public static final int emptyGroupsView = R.id.empty_groups_view;
    public static final int emptyReportListView = R.id.empty_report_list_view;
    public static final int emptyResponseView = R.id.empty_response_view;
    public static final int eventsLayout = R.id.events_layout;
    public static final int favoriteIcon = R.id.favorite_icon;
    public static final int groupListView = R.id.group_list_view;
    public static final int groupNameView = R.id.group_name_view;
    public static final int highlightView = R.id.highlight_view;
    public static final int patientLocationView = R.id.patient_location_view;
    public static final int patientNameView = R.id.patient_name_view;
    public static final int primaryProviderView = R.id.primary_provider_view;
    public static final int procedureNameView = R.id.procedure_name_view;
    public static final int procedureTimeView = R.id.procedure_time_view;
    public static final int refreshItem = R.id.refresh_item;
    public static final int reportListView = R.id.report_list_view;
    public static final int reportName = R.id.report_name;
    public static final int resetItem = R.id.reset_item;
}
