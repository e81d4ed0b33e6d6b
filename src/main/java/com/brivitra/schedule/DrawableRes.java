/*
 * Names the schedule drawable ids. With no import, R resolves to com.brivitra.schedule.R in this
 * same package. Most fields copy an R.drawable value under a camel-case form of its resource name,
 * but a few are renamed, so search by the R reference when tracing a resource file.
 */
package com.brivitra.schedule;

/**
 * Resource ids (drawable, id).
 */
public final class DrawableRes {
    public static final int icEVisit = R.drawable.ic_evisit;
    public static final int icPatientNotPresent = R.drawable.ic_patient_not_present;
    public static final int icPending = R.drawable.ic_pending;
    public static final int icSecret = R.drawable.ic_secret;
    public static final int icTelephone = R.drawable.ic_telephone;
    public static final int icTrackingDocumented = R.drawable.ic_tracking_documented;
    public static final int icTrackingNotDocumented = R.drawable.ic_tracking_not_documented;
    public static final int icVideo = R.drawable.ic_video;
    public static final int iconAdd = R.drawable.icon_add;
    public static final int iconClose = R.drawable.icon_close;
    public static final int iconFilterActive = R.drawable.icon_filter_active;
    public static final int iconFilterInactive = R.drawable.icon_filter_inactive;
    /**
     * These two fields take their ids from single-letter drawable names, so searching for the
     * field name will not find the resource file.
     */
    public static final int roverSmallIcon = R.drawable.n;
    public static final int smallIcon = R.drawable.p;
    public static final int providerIcon = R.drawable.provider_icon;
    public static final int resourceIcon = R.drawable.resource_icon;
    public static final int selectedIcon = R.drawable.selected_icon;
    public static final int scheduleIcon = R.drawable.ic_schedule;
    public static final int sectionCollapsedIcon = R.drawable.section_collapsed_icon;
    public static final int sectionExpandedIcon = R.drawable.section_expanded_icon;
}
