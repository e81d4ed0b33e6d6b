package app.clinical.reviewlist;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class ResultsStrings
{
    public static final int careEverywhereReportTitle = R.string.care_everywhere_report_title;
    public static final int careEverywhereTitle = R.string.care_everywhere_title;
    public static final int careTeamTitle = R.string.care_team_title;
    public static final int careTeamTitleRover = R.string.care_team_title_rover;
    public static final int ceDocumentTitle = R.string.ce_document_title;
    public static final int ceDocumentUnavailable = R.string.ce_document_unavailable;
    public static final int ceSummaryTitle = R.string.ce_summary_title;
    public static final int commentLabel = R.string.comment_label;
    public static final int dismissAction = R.string.dismiss_action;
    public static final int documentUnavailableMessage = R.string.document_unavailable_message;
    public static final int edTriageTitle = R.string.ed_triage_title;
    public static final int encounterReportTitle = R.string.encounter_report_title;
    public static final int encountersTitle = R.string.encounters_title;
    public static final int externalEncountersWarning = R.string.external_encounters_warning;
    public static final int flagLabel = R.string.flag_label;
    public static final int loadError = R.string.load_error;
    public static final int multipleDocumentsMessage = R.string.multiple_documents_message;
    public static final int noReferenceRange = R.string.no_reference_range;
    public static final int referenceRangeDiffers = R.string.reference_range_differs;
    public static final int referenceRangeDiffersDetail = R.string.reference_range_differs_detail;
    public static final int referenceRangeLabel = R.string.reference_range_label;
    public static final int resultAgencyLabel = R.string.result_agency_label;
    public static final int resultReportTitle = R.string.result_report_title;
    public static final int resultsTitle = R.string.results_title;
    public static final int results_table_title = R.string.results_table_title;
    public static final int retry = R.string.retry;
    public static final int specimenSourceLabel = R.string.specimen_source_label;
    public static final int specimenTypeLabel = R.string.specimen_type_label;
    public static final int statusCorrected = R.string.status_corrected;
    public static final int statusFinal = R.string.status_final;
    public static final int statusIncomplete = R.string.status_incomplete;
    public static final int statusLabel = R.string.status_label;
    public static final int statusPreliminary = R.string.status_preliminary;
    public static final int summaryReportTitle = R.string.summary_report_title;
    public static final int trending_title = R.string.trending_title;
    public static final int unitsLabel = R.string.units_label;
}
