/*
 * Gives short Java names to color resource ids from the app's generated R class, each field
 * holding the same id as the R field it reads. The values are resource ids, not ARGB colors, so
 * they must be passed to a resource lookup such as Resources.getColor or ContextCompat.getColor to
 * get the color; using one directly as a color would treat the id number itself as the color.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class ColorRes
{
    /**
     * The upper-case fields name different resources from the similar camel-case ones:
     * PAGE_MARGIN_COLOR reads page_margin_color, while pageMargin reads page_margin.
     */
    public static final int INCOMING_ICON_COLOR = R.color.incoming_icon_color;
    public static final int OUTGOING_ICON_COLOR = R.color.outgoing_icon_color;
    public static final int PAGE_MARGIN_COLOR = R.color.page_margin_color;
    public static final int actionModeStatusBar = R.color.action_mode_status_bar;
    public static final int autoColor = R.color.auto_color;
    public static final int bannerAlert = R.color.banner_alert;
    public static final int bannerDefault = R.color.banner_default;
    public static final int bpaBackground = R.color.bpa_background;
    public static final int changedValueBackground = R.color.changed_value_background;
    public static final int colorDefault = R.color.color_default;
    public static final int colorHighPriority = R.color.color_high_priority;
    public static final int defaultDateText = R.color.default_date_text;
    public static final int defaultText = R.color.default_text;
    /**
     * detail_due and detail_overdue are separate resources from dueNormal, dueOverdue and overdue,
     * so changing one of these colors leaves the others as they were.
     */
    public static final int detail_due = R.color.detail_due;
    public static final int detail_overdue = R.color.detail_overdue;
    public static final int dueNormal = R.color.due_normal;
    public static final int dueOverdue = R.color.due_overdue;
    public static final int dueText = R.color.due_text;
    public static final int headerDueText = R.color.header_due_text;
    public static final int headerOverdueText = R.color.header_overdue_text;
    public static final int headerText = R.color.header_text;
    public static final int high_priority_count = R.color.high_priority_count;
    public static final int labelText = R.color.label_text;
    public static final int list_due = R.color.list_due;
    public static final int list_overdue = R.color.list_overdue;
    public static final int manualColor = R.color.manual_color;
    public static final int navArrowDisabled = R.color.nav_arrow_disabled;
    public static final int navArrowEnabled = R.color.nav_arrow_enabled;
    public static final int orderStatusCancelled = R.color.order_status_cancelled;
    public static final int orderStatusCompleted = R.color.order_status_completed;
    public static final int overdue = R.color.overdue;
    public static final int overdueText = R.color.overdue_text;
    public static final int pageMargin = R.color.page_margin;
    public static final int priorityHigh = R.color.priority_high;
    public static final int priorityLow = R.color.priority_low;
    public static final int recommendedValidation = R.color.recommended_validation;
    public static final int releasedColor = R.color.released_color;
    public static final int reportBackground = R.color.report_background;
    /**
     * report_background and reportBackground both read R.color.report_background, so they hold the
     * same id and compare equal, and editing that resource changes both.
     */
    public static final int report_background = R.color.report_background;
    public static final int requiredValidation = R.color.required_validation;
    public static final int standard = R.color.standard;
    public static final int toolbarTextButtonText = R.color.toolbar_text_button_text;
    public static final int unlinkedMedText = R.color.unlinked_med_text;
    public static final int waitTimeNormal = R.color.wait_time_normal;
    public static final int warningBannerBackground = R.color.warning_banner_background;
}
