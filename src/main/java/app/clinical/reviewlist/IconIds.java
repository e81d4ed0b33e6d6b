/*
 * Resource ids of three kinds kept under one class: drawables, strings and styles. The kind
 * matters where they are used. Passing a style or string id where a drawable is expected resolves
 * the wrong resource or none, so check the R type on each line before use.
 */
package app.clinical.reviewlist;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable, string, style).
 */
public final class IconIds
{
    public static final int externalEncounters = R.drawable.external_encounters;
    public static final int filterActive = R.drawable.filter_active;
    public static final int filterInactive = R.drawable.filter_inactive;
    /**
     * flagAbnormalHighlighted is a style id, not a drawable, like flagAbnormalStyle,
     * flagOtherStyle, flagPanicHighlighted and flagPanicStyle.
     */
    public static final int flagAbnormalHighlighted = R.style.flag_abnormal_highlighted;
    public static final int flagAbnormalIcon = R.drawable.flag_abnormal_icon;
    /**
     * The flag label constants are string ids. Abnormal and panic each have a plain, a high and a
     * low label.
     */
    public static final int flagAbnormalLabel = R.string.flag_abnormal_label;
    public static final int flagAbnormalStyle = R.style.flag_abnormal_style;
    public static final int flagHighAbnormalLabel = R.string.flag_high_abnormal_label;
    public static final int flagHighPanicLabel = R.string.flag_high_panic_label;
    public static final int flagLowAbnormalLabel = R.string.flag_low_abnormal_label;
    public static final int flagLowPanicLabel = R.string.flag_low_panic_label;
    public static final int flagOtherStyle = R.style.flag_other_style;
    public static final int flagPanicHighlighted = R.style.flag_panic_highlighted;
    public static final int flagPanicIcon = R.drawable.flag_panic_icon;
    public static final int flagPanicLabel = R.string.flag_panic_label;
    public static final int flagPanicStyle = R.style.flag_panic_style;
    public static final int interval_selected = R.drawable.interval_selected;
    public static final int interval_button = R.drawable.interval_button;
    public static final int sidebar_image = R.drawable.sidebar_image;
    public static final int cell_background_first = R.drawable.cell_background_first;
    public static final int cell_background = R.drawable.cell_background;
    public static final int row_header_background = R.drawable.row_header_background;
    /**
     * BACKGROUND_PANIC, BACKGROUND_ABNORMAL and BACKGROUND_NORMAL are drawables, one each for
     * panic, abnormal and normal, unlike the flag colors in ColorIds.
     */
    public static final int BACKGROUND_PANIC = R.drawable.background_panic;
    public static final int BACKGROUND_ABNORMAL = R.drawable.background_abnormal;
    public static final int BACKGROUND_NORMAL = R.drawable.background_normal;
    /**
     * Most icons from here on come in a primary and a secondary drawable; documentIcon and
     * claimIcon have no secondary form.
     */
    public static final int careTeamIcon = R.drawable.care_team_icon;
    public static final int careTeamIconSecondary = R.drawable.care_team_icon_secondary;
    public static final int careEverywhereIcon = R.drawable.care_everywhere_icon;
    public static final int careEverywhereIconSecondary = R.drawable.care_everywhere_icon_secondary;
    public static final int documentIcon = R.drawable.document_icon;
    public static final int claimIcon = R.drawable.claim_icon;
    public static final int summaryIcon = R.drawable.summary_icon;
    public static final int summaryIconSecondary = R.drawable.summary_icon_secondary;
    public static final int edTriageIcon = R.drawable.ed_triage_icon;
    public static final int edTriageIconSecondary = R.drawable.ed_triage_icon_secondary;
    public static final int resultsIcon = R.drawable.results_icon;
    public static final int resultsIconSecondary = R.drawable.results_icon_secondary;
    public static final int encountersIcon = R.drawable.encounters_icon;
    public static final int encountersIconSecondary = R.drawable.encounters_icon_secondary;
}
