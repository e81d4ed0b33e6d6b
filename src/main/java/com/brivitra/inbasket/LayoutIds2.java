/*
 * Maps layout resource ids from R to field names for inflating screens, list rows, headers,
 * dialogs and toolbars. Each value is a layout id, used with a LayoutInflater or setContentView.
 * Some layouts have more than one field here or in LayoutIds, and those fields hold the same id.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class LayoutIds2
{
    /**
     * DIAL_PATIENT_LAYOUT and dialPatientLayout both read R.layout.dial_patient_layout, so either
     * name inflates the same file and an edit to that layout shows under both.
     */
    public static final int DIAL_PATIENT_LAYOUT = R.layout.dial_patient_layout;
    public static final int PHONE_LIST_HEADER_LAYOUT = R.layout.phone_list_header_layout;
    public static final int PHONE_NUMBER_LAYOUT = R.layout.phone_number_layout;
    /**
     * ViewerCheckboxRow and ViewerSelectionLayout start with a capital letter although they are
     * fields, not types; refer to them by that exact name.
     */
    public static final int ViewerCheckboxRow = R.layout.viewer_checkbox_row;
    public static final int ViewerSelectionLayout = R.layout.viewer_selection_layout;
    public static final int attachmentViewer = R.layout.attachment_viewer;
    public static final int attestationActivity = R.layout.attestation_activity;
    public static final int ccChartsMessageItem = R.layout.cc_charts_message_item;
    public static final int chartCompMessageListItem = R.layout.chart_comp_message_list_item;
    public static final int chartCompletionFragment = R.layout.chart_completion_fragment;
    /**
     * Same id as LayoutIds.close_encounter_fragment.
     */
    public static final int closeEncounterFragment = R.layout.close_encounter_fragment;
    public static final int commentTypeListItem = R.layout.comment_type_list_item;
    /**
     * composeMessage is also a MenuIds field name; this one is the layout id, that one the menu
     * id.
     */
    public static final int composeMessage = R.layout.compose_message;
    public static final int composeRecipients = R.layout.compose_recipients;
    /**
     * Same id as LayoutIds.deficiency_header; deficiencyOrderRow below is a different layout from
     * LayoutIds.deficiency_order_item.
     */
    public static final int deficiencyHeader = R.layout.deficiency_header;
    public static final int deficiencyOrderRow = R.layout.deficiency_order_row;
    public static final int dialPatientLayout = R.layout.dial_patient_layout;
    public static final int escalationListItem = R.layout.escalation_list_item;
    /**
     * folder_list_cell, folder_list_header, fragment_folder_list and fragment_video_visit keep the
     * resource's snake_case name while their neighbours use camel case, so a search by the
     * resource name also finds them.
     */
    public static final int folder_list_cell = R.layout.folder_list_cell;
    public static final int folder_list_header = R.layout.folder_list_header;
    public static final int footerCell = R.layout.footer_cell;
    public static final int fragment_folder_list = R.layout.fragment_folder_list;
    public static final int fragment_video_visit = R.layout.fragment_video_visit;
    public static final int groupTitleRow = R.layout.group_title_row;
    public static final int headerLayout = R.layout.header_layout;
    public static final int himOrderGroupItem = R.layout.him_order_group_item;
    public static final int himOrderSelectFragment = R.layout.him_order_select_fragment;
    public static final int ibToolbar = R.layout.ib_toolbar;
    public static final int ib_video_visit_item = R.layout.ib_video_visit_item;
    public static final int inBasketPager = R.layout.in_basket_pager;
    /**
     * layoutInBasket, layoutSummary and layoutWarning read layout_in_basket, layout_summary and
     * layout_warning; LayoutIds.warningLayout reads the different resource warning_layout, so the
     * two warning fields inflate separate files.
     */
    public static final int layoutInBasket = R.layout.layout_in_basket;
    public static final int layoutSummary = R.layout.layout_summary;
    public static final int layoutWarning = R.layout.layout_warning;
    public static final int linkTitleRow = R.layout.link_title_row;
    public static final int loadingFooter = R.layout.loading_footer;
    public static final int medAdviceListItem = R.layout.med_advice_list_item;
    public static final int messageListFragment = R.layout.message_list_fragment;
    public static final int modificationMessageRow = R.layout.modification_message_row;
    public static final int offlineDocCheckSummaryItem = R.layout.offline_doc_check_summary_item;
    /**
     * orderLayout and orderRow are separate resources, and both differ from deficiencyOrderRow and
     * resultNoteOrderItem.
     */
    public static final int orderLayout = R.layout.order_layout;
    public static final int orderRow = R.layout.order_row;
    public static final int patientCallMessage = R.layout.patient_call_message;
    public static final int patientMedAdviceFragment = R.layout.patient_med_advice_fragment;
    public static final int patientReminderListItem = R.layout.patient_reminder_list_item;
    /**
     * patient_call_list_item keeps snake_case while patientCallMessage above is camel case; the
     * two read different layouts.
     */
    public static final int patient_call_list_item = R.layout.patient_call_list_item;
    public static final int phoneListLayout = R.layout.phone_list_layout;
    public static final int phoneOptionsLayout = R.layout.phone_options_layout;
    public static final int priority_dialog = R.layout.priority_dialog;
    public static final int priority_item = R.layout.priority_item;
    public static final int recipientCell = R.layout.recipient_cell;
    public static final int recipientSearchFragment = R.layout.recipient_search_fragment;
    public static final int referralsMessageItem = R.layout.referrals_message_item;
    public static final int referralsTriageLayout = R.layout.referrals_triage_layout;
    public static final int releaseDialogLayout = R.layout.release_dialog_layout;
    public static final int replyToPatientLayout = R.layout.reply_to_patient_layout;
    public static final int replyToPatientOptions = R.layout.reply_to_patient_options;
    public static final int reportWebLayout = R.layout.report_web_layout;
    public static final int resultNoteFragment = R.layout.result_note_fragment;
    public static final int resultNoteOrderItem = R.layout.result_note_order_item;
    public static final int resultNoteOrderList = R.layout.result_note_order_list;
    /**
     * resultRelease and resultReleaseDetail share their names with MenuIds fields, but these are
     * layout ids and those are menu ids of a different resource type, so one cannot stand in for
     * the other.
     */
    public static final int resultRelease = R.layout.result_release;
    public static final int resultReleaseDetail = R.layout.result_release_detail;
    public static final int resultReleaseListItem = R.layout.result_release_list_item;
    public static final int resultsReportFragment = R.layout.results_report_fragment;
    public static final int resultsSummaryFragment = R.layout.results_summary_fragment;
    public static final int rxRequestListItem = R.layout.rx_request_list_item;
    public static final int rxRequestMessageFragment = R.layout.rx_request_message_fragment;
    public static final int searchResultsFragment = R.layout.search_results_fragment;
    public static final int staffMessageDetail = R.layout.staff_message_detail;
    public static final int staffMessageListItem = R.layout.staff_message_list_item;
}
