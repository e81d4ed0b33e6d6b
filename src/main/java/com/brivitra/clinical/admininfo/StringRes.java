/*
 * Holds int constants that name string resources. The first group is fixed literals and the second
 * aliases fields of the generated R.string class. AdminInfoView turns several of the literal ones
 * into text through Context.getString for state labels, tooltips, accessibility descriptions,
 * mileage labels and unit suffixes. Because the literals are not linked to R, each must match an
 * entry in the app's compiled resources at run time, or getString throws
 * Resources.NotFoundException.
 */
package com.brivitra.clinical.admininfo;

import com.brivitra.haiku.android.R;

/**
 * String constants
 */
public final class StringRes {

    /**
     * Fixed literal group: these values do not follow the resource table when it is regenerated,
     * so any value that getString receives must be kept in step with the compiled resources by
     * hand.
     */
    public static final int string7f12016f = 2131886447;
    public static final int string7f12094d = 2131888461;
    public static final int string7f120fcf = 2131890127;
    /**
     * AdminInfoView.setTimes shows this in stateText when the formatted start time is empty,
     * tinted with the highlight color.
     */
    public static final int notStartedStateText = 2131886449;
    public static final int string7f12094e = 2131888462;
    public static final int string7f120fd0 = 2131890128;
    public static final int string7f120172 = 2131886450;
    public static final int string7f12094f = 2131888463;
    public static final int string7f120fd1 = 2131890129;
    public static final int string7f120199 = 2131886489;
    public static final int string7f120954 = 2131888468;
    public static final int string7f120fd2 = 2131890130;
    public static final int string7f120232 = 2131886642;
    public static final int string7f120987 = 2131888519;
    public static final int string7f120fd3 = 2131890131;
    public static final int string7f120233 = 2131886643;
    public static final int string7f120996 = 2131888534;
    public static final int string7f120fd4 = 2131890132;
    public static final int string7f120234 = 2131886644;
    public static final int string7f12099f = 2131888543;
    public static final int string7f120fdc = 2131890140;
    public static final int string7f1202cd = 2131886797;
    public static final int string7f1209a0 = 2131888544;
    public static final int string7f120fdd = 2131890141;
    public static final int string7f1202e2 = 2131886818;
    public static final int string7f1209a1 = 2131888545;
    public static final int string7f120fde = 2131890142;
    public static final int string7f1203ae = 2131887022;
    public static final int string7f120a71 = 2131888753;
    public static final int string7f120fdf = 2131890143;
    public static final int string7f1203d3 = 2131887059;
    public static final int string7f120ba9 = 2131889065;
    public static final int string7f120fe0 = 2131890144;
    public static final int string7f1203d6 = 2131887062;
    public static final int string7f120c77 = 2131889271;
    public static final int string7f120fe1 = 2131890145;
    public static final int string7f1203ea = 2131887082;
    public static final int string7f120c97 = 2131889303;
    public static final int string7f120fe2 = 2131890146;
    public static final int string7f120406 = 2131887110;
    /**
     * AdminInfoView.updateTooltipState uses this only when canNotify, showNotifyButton and
     * effectivelyReadOnly are all true; it is also the only case that switches the tooltip color
     * to the selected-icon attribute.
     */
    public static final int readOnlyNotifyTooltip = 2131889355;
    public static final int string7f120fe5 = 2131890149;
    public static final int string7f1204f2 = 2131887346;
    /**
     * AdminInfoView.updateTooltipState uses this whenever progress has started but canNotify is
     * false, whatever the other two flags are.
     */
    public static final int cannotNotifyTooltip = 2131889356;
    public static final int string7f120ff7 = 2131890167;
    public static final int string7f1204fa = 2131887354;
    public static final int string7f120ccd = 2131889357;
    public static final int string7f120ffc = 2131890172;
    /**
     * AdminInfoView.setTimes sets this as rootFrame's content description when both the start and
     * end times format to non-empty text.
     */
    public static final int completedDescription = 2131887355;
    public static final int string7f120cce = 2131889358;
    public static final int string7f120ffe = 2131890174;
    /**
     * AdminInfoView.setTimes sets this as rootFrame's content description when a start time exists
     * but the end time is empty.
     */
    public static final int inProgressDescription = 2131887356;
    /**
     * AdminInfoView.updateTooltipState uses this when canNotify is true but showNotifyButton is
     * false; the read-only flag is ignored in that case.
     */
    public static final int notifyHiddenTooltip = 2131889359;
    /**
     * AdminInfoView.setTimes sets this as rootFrame's content description when the start time is
     * empty, whether or not an end time exists.
     */
    public static final int notStartedDescription = 2131887357;
    public static final int string7f120cd0 = 2131889360;
    public static final int string7f120546 = 2131887430;
    public static final int string7f120cd1 = 2131889361;
    public static final int string7f12057a = 2131887482;
    /**
     * AdminInfoView.updateTooltipState uses this when canNotify and showNotifyButton are true and
     * the block is not effectively read-only, keeping the default primary color.
     */
    public static final int notifyTooltip = 2131889362;
    public static final int string7f12058a = 2131887498;
    public static final int string7f120cd3 = 2131889363;
    public static final int string7f12058b = 2131887499;
    public static final int string7f120cd4 = 2131889364;
    public static final int string7f120599 = 2131887513;
    public static final int string7f120cd5 = 2131889365;
    public static final int string7f120628 = 2131887656;
    public static final int string7f120cd8 = 2131889368;
    public static final int string7f12062a = 2131887658;
    public static final int string7f120cfd = 2131889405;
    public static final int string7f12003b = 2131886139;
    public static final int string7f120646 = 2131887686;
    public static final int string7f120cfe = 2131889406;
    public static final int string7f120052 = 2131886162;
    public static final int string7f120647 = 2131887687;
    public static final int string7f120d62 = 2131889506;
    public static final int string7f120053 = 2131886163;
    public static final int string7f1207c4 = 2131888068;
    public static final int string7f120d63 = 2131889507;
    public static final int string7f120054 = 2131886164;
    public static final int string7f1207c5 = 2131888069;
    public static final int string7f120d96 = 2131889558;
    public static final int string7f120055 = 2131886165;
    public static final int string7f1207e0 = 2131888096;
    public static final int string7f120d97 = 2131889559;
    public static final int string7f12005e = 2131886174;
    public static final int string7f12081e = 2131888158;
    public static final int string7f120df1 = 2131889649;
    public static final int string7f12006f = 2131886191;
    public static final int string7f12081f = 2131888159;
    public static final int string7f120e60 = 2131889760;
    public static final int string7f12007b = 2131886203;
    public static final int string7f120823 = 2131888163;
    public static final int string7f120f32 = 2131889970;
    public static final int string7f12007c = 2131886204;
    public static final int string7f120824 = 2131888164;
    public static final int string7f120f33 = 2131889971;
    public static final int string7f12007e = 2131886206;
    public static final int string7f120825 = 2131888165;
    public static final int string7f120f34 = 2131889972;
    public static final int string7f12007f = 2131886207;
    public static final int string7f120826 = 2131888166;
    public static final int string7f120f3c = 2131889980;
    public static final int string7f120080 = 2131886208;
    /**
     * AdminInfoView.updateTimeFields gives this to both the start and end icons in edit mode when
     * the caller passes a null or empty warning description.
     */
    public static final int defaultTimeTooltip = 2131888170;
    public static final int string7f120f3d = 2131889981;
    public static final int string7f120082 = 2131886210;
    public static final int string7f120879 = 2131888249;
    public static final int string7f120f3e = 2131889982;
    public static final int string7f120088 = 2131886216;
    public static final int string7f120896 = 2131888278;
    public static final int string7f120f3f = 2131889983;
    public static final int string7f120089 = 2131886217;
    /**
     * AdminInfoView.bindMileage shows this in mileageLabelText when no calculated mileage exists;
     * a set override reason later replaces it with mileageOverrideLabel.
     */
    public static final int enteredMileageLabel = 2131888280;
    public static final int string7f120f40 = 2131889984;
    public static final int string7f120099 = 2131886233;
    /**
     * AdminInfoView.bindMileage shows this on two lines whenever the override reason and its Value
     * are non-null, and it replaces any label set earlier in that call.
     */
    public static final int mileageOverrideLabel = 2131888281;
    public static final int string7f120f41 = 2131889985;
    public static final int string7f120161 = 2131886433;
    public static final int string7f12089a = 2131888282;
    public static final int string7f120f42 = 2131889986;
    public static final int string7f120162 = 2131886434;
    /**
     * AdminInfoView.formatMileage appends this directly after the converted number when useMetric
     * is true, with no separator added, so any spacing must come from the string itself.
     */
    public static final int metricDistanceUnit = 2131888283;
    public static final int string7f120f43 = 2131889987;
    public static final int string7f120166 = 2131886438;
    /**
     * AdminInfoView.formatMileage appends this directly after the unconverted number when
     * useMetric is false, again with no separator added in code.
     */
    public static final int imperialDistanceUnit = 2131888284;
    public static final int string7f120f44 = 2131889988;
    public static final int string7f120167 = 2131886439;
    public static final int string7f12089e = 2131888286;
    public static final int string7f120f53 = 2131890003;
    /**
     * AdminInfoView.setTimes shows this in stateText when both times are present, colored by the
     * important-color attribute rather than the highlight color.
     */
    public static final int completedStateText = 2131886440;
    public static final int string7f12089f = 2131888287;
    public static final int string7f120f76 = 2131890038;
    public static final int string7f120169 = 2131886441;
    /**
     * AdminInfoView.setUnits appends this after a single space to the unit count, both for a count
     * of one and for any other non-null count.
     */
    public static final int unitsLabel = 2131888288;
    public static final int string7f120fca = 2131890122;
    public static final int string7f12016a = 2131886442;
    public static final int string7f12093e = 2131888446;
    public static final int string7f120fcb = 2131890123;
    /**
     * AdminInfoView.setTimes shows this in stateText when a start time exists but no end time,
     * paired with a filled arrow background.
     */
    public static final int inProgressStateText = 2131886444;
    public static final int string7f120949 = 2131888457;
    public static final int string7f120fcc = 2131890124;
    public static final int string7f12016d = 2131886445;
    public static final int string7f12094a = 2131888458;
    public static final int string7f120fcd = 2131890125;
    public static final int string7f12016e = 2131886446;
    public static final int string7f12094c = 2131888460;
    public static final int string7f120fce = 2131890126;
    /**
     * From here each constant aliases a generated R.string field, so its value follows the
     * resource table when it is rebuilt and needs no manual syncing.
     */
    public static final int okButton = R.string.ok_button;
    public static final int cancelButton = R.string.cancel_button;
    public static final int clearAllTimesTitle = R.string.clear_all_times_title;
    public static final int clearAllTimesMessage = R.string.clear_all_times_message;
    public static final int trackingExistsTitle = R.string.tracking_exists_title;
    public static final int trackingExistsMessage = R.string.tracking_exists_message;
    public static final int adminTimesTitle = R.string.admin_times_title;
    public static final int clearTransitTimesMessage = R.string.clear_transit_times_message;
    public static final int transitTimesPopulatedMessage = R.string.transit_times_populated_message;
    public static final int someTimesPopulatedMessage = R.string.some_times_populated_message;
    public static final int readOnlyMessage = R.string.read_only_message;
    public static final int allTimesPopulatedMessage = R.string.all_times_populated_message;
    public static final int BUTTON_SET = R.string.button_set;
    public static final int BUTTON_DELETE = R.string.button_delete;
    public static final int DELETE_CONFIRM_MESSAGE = R.string.delete_confirm_message;
    public static final int BUTTON_CANCEL = R.string.button_cancel;
    public static final int visitHeader = R.string.visit_header;
    public static final int addressTooltip = R.string.address_tooltip;
    public static final int phoneTooltip = R.string.phone_tooltip;
    public static final int visitNotStarted = R.string.visit_not_started;
    public static final int visitNotStartedDescription = R.string.visit_not_started_description;
    public static final int visitInProgress = R.string.visit_in_progress;
    public static final int visitInProgressDescription = R.string.visit_in_progress_description;
    public static final int visitCompleted = R.string.visit_completed;
    public static final int visitCompletedDescription = R.string.visit_completed_description;
    public static final int nonPatientHeader = R.string.non_patient_header;
    public static final int activityNotStarted = R.string.activity_not_started;
    public static final int activityNotStartedDescription = R.string.activity_not_started_description;
    public static final int activityInProgress = R.string.activity_in_progress;
    public static final int activityInProgressDescription = R.string.activity_in_progress_description;
    public static final int activityCompleted = R.string.activity_completed;
    public static final int activityCompletedDescription = R.string.activity_completed_description;
    public static final int notificationChannelName = R.string.notification_channel_name;
    public static final int notificationChannelDescription = R.string.notification_channel_description;
    public static final int notificationInProgressMessage = R.string.notification_in_progress_message;
    public static final int adminInfoTitle = R.string.admin_info_title;
    public static final int hourSuffix = R.string.hour_suffix;
    public static final int hoursSuffix = R.string.hours_suffix;
    public static final int minuteSuffix = R.string.minute_suffix;
    public static final int minutesSuffix = R.string.minutes_suffix;
    public static final int drivingStartTitle = R.string.driving_start_title;
    public static final int drivingEndTitle = R.string.driving_end_title;
    public static final int noMileageMessage = R.string.no_mileage_message;
    public static final int kilometersUnit = R.string.kilometers_unit;
    public static final int milesUnit = R.string.miles_unit;
    public static final int noMileageTitle = R.string.no_mileage_title;
    public static final int mileageTrackingTitle = R.string.mileage_tracking_title;
    public static final int mileageTrackingMessage = R.string.mileage_tracking_message;
    public static final int otherUserTrackingTitle = R.string.other_user_tracking_title;
    public static final int continueButton = R.string.continue_button;
    public static final int otherVisitTrackingTitle = R.string.other_visit_tracking_title;
    public static final int powerSaveTitle = R.string.power_save_title;
    public static final int powerSaveMessage = R.string.power_save_message;
    public static final int locationSettingsErrorTitle = R.string.location_settings_error_title;
    public static final int timeRangeFormat = R.string.time_range_format;
    public static final int powerSaveMileageMessage = R.string.power_save_mileage_message;
    public static final int offlineMessage = R.string.offline_message;
    public static final int confirmButton = R.string.confirm_button;
    public static final int loadErrorMessage = R.string.load_error_message;
    public static final int editButton = R.string.edit_button;
    public static final int startTimeRequiredMessage = R.string.start_time_required_message;
    public static final int prePostTimeTitle = R.string.pre_post_time_title;
    public static final int commentsTitle = R.string.comments_title;
    public static final int commentsLimitMessage = R.string.comments_limit_message;
    public static final int mileageOverrideTitle = R.string.mileage_override_title;
    public static final int textOK = R.string.text_ok;
    public static final int textCancel = R.string.text_cancel;
    public static final int distanceMilesLabel = R.string.distance_miles_label;
    public static final int distanceLimitMilesMessage = R.string.distance_limit_miles_message;
    public static final int distanceLabel = R.string.distance_label;
    public static final int distanceLimitMessage = R.string.distance_limit_message;
}
