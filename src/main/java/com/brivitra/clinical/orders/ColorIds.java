/*
 * Collects color ids from R.color into public static final int fields so that code in this package
 * can reach them through one class. Each field is set once, when the class initializes, from the
 * entry whose snake_case name matches. Most field names are the camelCase form of that entry. Four
 * keep the snake_case spelling unchanged: disabled_text, item_title, item_title_highlighted and
 * locked_text. The class holds no other state and has no methods.
 */
package com.brivitra.clinical.orders;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color, drawable).
 */
public final class ColorIds
{
    /**
     * Field names map to entry names by turning each case change into an underscore, so
     * allergyDefaultBackground reads allergy_default_background. Renaming an entry means editing
     * the right-hand side here.
     */
    public static final int allergyDefaultBackground = R.color.allergy_default_background;
    public static final int allergyExternalBackground = R.color.allergy_external_background;
    public static final int allergyHighlightBackground = R.color.allergy_highlight_background;
    /**
     * There are eight highlight levels. Five of them share a suffix with a bpaIcon field in
     * DrawableIds. KeySuggestion, Normal and SuggestionLowPriority have no such icon, and on the
     * icon side SuggestionMinor has no highlight of the same name.
     */
    public static final int bpaHighlightCritical = R.color.bpa_highlight_critical;
    public static final int bpaHighlightHelpTip = R.color.bpa_highlight_help_tip;
    public static final int bpaHighlightImportant = R.color.bpa_highlight_important;
    public static final int bpaHighlightKeySuggestion = R.color.bpa_highlight_key_suggestion;
    public static final int bpaHighlightNormal = R.color.bpa_highlight_normal;
    public static final int bpaHighlightSuggestion = R.color.bpa_highlight_suggestion;
    public static final int bpaHighlightSuggestionLowPriority = R.color.bpa_highlight_suggestion_low_priority;
    public static final int bpaHighlightVeryImportant = R.color.bpa_highlight_very_important;
    /**
     * The two text colors, normal and strong, are separate from the eight highlight backgrounds
     * above.
     */
    public static final int bpaTextNormal = R.color.bpa_text_normal;
    public static final int bpaTextStrong = R.color.bpa_text_strong;
    /**
     * These ten fields keep the color prefix because their entries are themselves named color_...,
     * so each field name still mirrors its entry.
     */
    public static final int colorActionBar = R.color.color_action_bar;
    public static final int colorDiagnosisBackground = R.color.color_diagnosis_background;
    public static final int colorHighlight = R.color.color_highlight;
    public static final int colorMuted = R.color.color_muted;
    public static final int colorNotRequired = R.color.color_not_required;
    public static final int colorRequired = R.color.color_required;
    public static final int colorStatusBarDefault = R.color.color_status_bar_default;
    public static final int colorStatusBarResolved = R.color.color_status_bar_resolved;
    public static final int colorSwitcherText = R.color.color_switcher_text;
    public static final int colorTitleBackground = R.color.color_title_background;
    public static final int completedStepText = R.color.completed_step_text;
    public static final int dialogBackground = R.color.dialog_background;
    /**
     * disabledText and disabled_text both read R.color.disabled_text, so they always hold the same
     * value. Either spelling can be used, and a change to the entry affects both.
     */
    public static final int disabledText = R.color.disabled_text;
    public static final int disabled_text = R.color.disabled_text;
    public static final int dxPickerDisabledText = R.color.dx_picker_disabled_text;
    public static final int dxPickerEnabledText = R.color.dx_picker_enabled_text;
    public static final int formularyStatusText = R.color.formulary_status_text;
    public static final int helpTipBackground = R.color.help_tip_background;
    public static final int helpTipStripe = R.color.help_tip_stripe;
    /**
     * There are nine importance fields: five levels from VeryLow to VeryHigh, Na with a Legacy
     * twin, and text colors for High and Low only. Medium and the two very levels have no text
     * color.
     */
    public static final int importanceHigh = R.color.importance_high;
    public static final int importanceLow = R.color.importance_low;
    public static final int importanceMedium = R.color.importance_medium;
    public static final int importanceNa = R.color.importance_na;
    public static final int importanceNaLegacy = R.color.importance_na_legacy;
    public static final int importanceTextHigh = R.color.importance_text_high;
    public static final int importanceTextLow = R.color.importance_text_low;
    public static final int importanceVeryHigh = R.color.importance_very_high;
    public static final int importanceVeryLow = R.color.importance_very_low;
    public static final int item_title = R.color.item_title;
    public static final int item_title_highlighted = R.color.item_title_highlighted;
    public static final int locked_text = R.color.locked_text;
    public static final int normalBackground = R.color.normal_background;
    public static final int normalStripe = R.color.normal_stripe;
    public static final int normalText = R.color.normal_text;
    /**
     * Like normalBackground, normalStripe and normalText above, this state has a background, a
     * stripe and a text color. helpTip has only a background and a stripe.
     */
    public static final int preventsSignBackground = R.color.prevents_sign_background;
    public static final int preventsSignStripe = R.color.prevents_sign_stripe;
    public static final int preventsSignText = R.color.prevents_sign_text;
    public static final int signAction = R.color.sign_action;
    /**
     * The blocked and warning validation states each get a background and a header color, with no
     * separate text color.
     */
    public static final int validationBlockedBackground = R.color.validation_blocked_background;
    public static final int validationBlockedHeader = R.color.validation_blocked_header;
    public static final int validationWarningBackground = R.color.validation_warning_background;
    public static final int validationWarningHeader = R.color.validation_warning_header;
}
