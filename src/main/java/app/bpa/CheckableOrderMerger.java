/*
 * String resource ids for BPA actions. It holds section headers for automatic, manual apply,
 * manual remove and read-only actions; content descriptions for each mix of icon, detail and
 * disclaimer; and paired positive and negative button labels. It holds only string id constants.
 */
package app.bpa;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class CheckableOrderMerger
{
    public static final int bpa_automatic_header = R.string.bpa_automatic_header;
    public static final int bpa_manual_apply_header = R.string.bpa_manual_apply_header;
    public static final int bpa_manual_remove_header = R.string.bpa_manual_remove_header;
    public static final int bpa_read_only_header = R.string.bpa_read_only_header;
    /**
     * cancel and dismiss use the shared cancel and dismiss strings. StringIds.cancel in the NFC
     * package uses this same cancel id, while BpaStrings has its own bpa_ versions.
     */
    public static final int cancel = R.string.cancel;
    /**
     * The seven content description ids cover every combination of icon, detail and disclaimer
     * that has at least one of them present, from detail alone up to icon plus detail plus
     * disclaimer.
     */
    public static final int contentDescDetail = R.string.content_desc_detail;
    public static final int contentDescDetailDisclaimer = R.string.content_desc_detail_disclaimer;
    public static final int contentDescDisclaimer = R.string.content_desc_disclaimer;
    public static final int contentDescIcon = R.string.content_desc_icon;
    public static final int contentDescIconDetail = R.string.content_desc_icon_detail;
    public static final int contentDescIconDetailDisclaimer = R.string.content_desc_icon_detail_disclaimer;
    public static final int contentDescIconDisclaimer = R.string.content_desc_icon_disclaimer;
    public static final int deep_link_not_allowed = R.string.deep_link_not_allowed;
    public static final int dismiss = R.string.dismiss;
    /**
     * The six negative labels (asynchronous, default, extension, legacy default, message and
     * questionnaire) each have a positive counterpart. The positive side adds further labels for
     * diagnosis, problem, care plan and modifier actions.
     */
    public static final int negativeAsynchronous = R.string.negative_asynchronous;
    public static final int negativeDefault = R.string.negative_default;
    public static final int negativeExtension = R.string.negative_extension;
    public static final int negativeLegacyDefault = R.string.negative_legacy_default;
    public static final int negativeMessage = R.string.negative_message;
    public static final int negativeQuestionnaire = R.string.negative_questionnaire;
    public static final int positiveAddDiagnosis = R.string.positive_add_diagnosis;
    public static final int positiveAddHmModifier = R.string.positive_add_hm_modifier;
    public static final int positiveAddProblem = R.string.positive_add_problem;
    public static final int positiveAsynchronous = R.string.positive_asynchronous;
    public static final int positiveCarePlanFirst = R.string.positive_care_plan_first;
    public static final int positiveCarePlanOther = R.string.positive_care_plan_other;
    public static final int positiveDefault = R.string.positive_default;
    public static final int positiveExtension = R.string.positive_extension;
    public static final int positiveLegacyDefault = R.string.positive_legacy_default;
    public static final int positiveMessage = R.string.positive_message;
    public static final int positiveQuestionnaire = R.string.positive_questionnaire;
    public static final int positiveRemoveHmModifier = R.string.positive_remove_hm_modifier;
    public static final int reorderWorkflowDisclaimer = R.string.reorder_workflow_disclaimer;
    public static final int unableToTakeActionReason = R.string.unable_to_take_action_reason;
}
