/*
 * Collects drawable ids from R.drawable into public static final int fields, each set once at
 * class initialization from the entry whose snake_case name matches. Most field names are the
 * camelCase form of the entry. Some keep the entry's spelling, such as dx_empty_icon,
 * formulary_covered and the schedule icons. The class has no methods or other state, and its
 * fields are read statically.
 */
package com.brivitra.clinical.orders;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class DrawableIds
{
    public static final int alertCardBackground = R.drawable.alert_card_background;
    public static final int alertHighlightBackground = R.drawable.alert_highlight_background;
    public static final int arrowCollapsed = R.drawable.arrow_collapsed;
    public static final int arrowExpanded = R.drawable.arrow_expanded;
    /**
     * There are six bpa icons. Their suffixes overlap only partly with the eight bpaHighlight
     * colors in ColorIds: SuggestionMinor exists here but not there.
     */
    public static final int bpaIconCritical = R.drawable.bpa_icon_critical;
    public static final int bpaIconHelpTip = R.drawable.bpa_icon_help_tip;
    public static final int bpaIconImportant = R.drawable.bpa_icon_important;
    public static final int bpaIconSuggestion = R.drawable.bpa_icon_suggestion;
    public static final int bpaIconSuggestionMinor = R.drawable.bpa_icon_suggestion_minor;
    public static final int bpaIconVeryImportant = R.drawable.bpa_icon_very_important;
    /**
     * These four coverage icons and the four formulary_ fields further down cover the same states:
     * covered, limited, not covered and unknown. They use two naming styles, and each field points
     * at its own entry.
     */
    public static final int coverageCoveredIcon = R.drawable.coverage_covered_icon;
    public static final int coverageLimitedIcon = R.drawable.coverage_limited_icon;
    public static final int coverageNotCoveredIcon = R.drawable.coverage_not_covered_icon;
    public static final int coverageUnknownIcon = R.drawable.coverage_unknown_icon;
    /**
     * This is an empty and filled pair, each with its own entry.
     */
    public static final int dx_empty_icon = R.drawable.dx_empty_icon;
    public static final int dx_filled_icon = R.drawable.dx_filled_icon;
    public static final int editIcon = R.drawable.edit_icon;
    public static final int epcs_review_icon = R.drawable.epcs_review_icon;
    /**
     * The three erx icons cover an error, a fixable error and a warning or info state.
     */
    public static final int erxError = R.drawable.erx_error;
    public static final int erxErrorFixable = R.drawable.erx_error_fixable;
    public static final int erxWarningInfo = R.drawable.erx_warning_info;
    public static final int formulary_covered = R.drawable.formulary_covered;
    public static final int formulary_limited = R.drawable.formulary_limited;
    public static final int formulary_not_covered = R.drawable.formulary_not_covered;
    public static final int formulary_unknown = R.drawable.formulary_unknown;
    public static final int haikuPreferredIcon = R.drawable.haiku_preferred_icon;
    public static final int iconAll = R.drawable.icon_all;
    public static final int iconSearch = R.drawable.icon_search;
    public static final int iconType = R.drawable.icon_type;
    /**
     * The three info icons are a default plus two specific kinds.
     */
    public static final int info_default_icon = R.drawable.info_default_icon;
    public static final int info_mar_icon = R.drawable.info_mar_icon;
    public static final int info_med_icon = R.drawable.info_med_icon;
    /**
     * There are seventeen interaction icons. interactionUnknown is the only one not tied to a
     * specific kind. Dose has a plain entry plus high and low variants.
     */
    public static final int interactionAgeGender = R.drawable.interaction_age_gender;
    public static final int interactionAllergy = R.drawable.interaction_allergy;
    public static final int interactionBestPracticeAdvisory = R.drawable.interaction_best_practice_advisory;
    public static final int interactionDose = R.drawable.interaction_dose;
    public static final int interactionDoseHigh = R.drawable.interaction_dose_high;
    public static final int interactionDoseLow = R.drawable.interaction_dose_low;
    public static final int interactionDrugAlcohol = R.drawable.interaction_drug_alcohol;
    public static final int interactionDrugDisease = R.drawable.interaction_drug_disease;
    public static final int interactionDrugDrug = R.drawable.interaction_drug_drug;
    public static final int interactionDrugFood = R.drawable.interaction_drug_food;
    public static final int interactionDrugStudy = R.drawable.interaction_drug_study;
    public static final int interactionDuplicate = R.drawable.interaction_duplicate;
    public static final int interactionGeriatric = R.drawable.interaction_geriatric;
    public static final int interactionIndications = R.drawable.interaction_indications;
    public static final int interactionPediatric = R.drawable.interaction_pediatric;
    public static final int interactionPregnancy = R.drawable.interaction_pregnancy;
    public static final int interactionUnknown = R.drawable.interaction_unknown;
    public static final int navigationIcon = R.drawable.navigation_icon;
    /**
     * This is an on and off pair, each pointing at a separate entry.
     */
    public static final int notErxIconOff = R.drawable.not_erx_icon_off;
    public static final int notErxIconOn = R.drawable.not_erx_icon_on;
    public static final int order_card_background = R.drawable.order_card_background;
    public static final int ordersIcon = R.drawable.orders_icon;
    public static final int ordersOrder = R.drawable.orders_order;
    public static final int overrideBackground = R.drawable.override_background;
    /**
     * The banner icon has a current and a legacy entry, each read separately.
     */
    public static final int reportBannerIcon = R.drawable.report_banner_icon;
    public static final int reportBannerIconLegacy = R.drawable.report_banner_icon_legacy;
    /**
     * There are three required markers: an icon, an indicator and a links indicator.
     */
    public static final int requiredIcon = R.drawable.required_icon;
    public static final int requiredIndicator = R.drawable.required_indicator;
    public static final int requiredLinksIndicator = R.drawable.required_links_indicator;
    public static final int retry = R.drawable.retry;
    /**
     * There are schedule icons for 2 through 5, plus one for a mixture; none exists for 1.
     */
    public static final int schedule_2_icon = R.drawable.schedule_2_icon;
    public static final int schedule_3_icon = R.drawable.schedule_3_icon;
    public static final int schedule_4_icon = R.drawable.schedule_4_icon;
    public static final int schedule_5_icon = R.drawable.schedule_5_icon;
    public static final int schedule_mixture_icon = R.drawable.schedule_mixture_icon;
    public static final int spinner_background = R.drawable.spinner_background;
    public static final int systemPreferredIcon = R.drawable.system_preferred_icon;
    /**
     * This pair matches the blocked and warning validation colors in ColorIds.
     */
    public static final int validationBlockedIcon = R.drawable.validation_blocked_icon;
    public static final int validationWarningIcon = R.drawable.validation_warning_icon;
    public static final int warningIcon = R.drawable.warning_icon;
}
