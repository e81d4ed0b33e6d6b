/*
 * Gathers ids of several resource kinds from R under one class: mostly layouts to inflate, plus
 * two colors and one theme attribute. The kind decides how each id may be used, so check the R
 * class on the right before passing a field on.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (attr, color, layout).
 */
public final class LayoutIds
{
    /**
     * The same layout id is also held by LayoutIds2.closeEncounterFragment, and deficiency_header
     * is also held by LayoutIds2.deficiencyHeader.
     */
    public static final int close_encounter_fragment = R.layout.close_encounter_fragment;
    public static final int composeButtonTint = R.color.compose_button_tint;
    public static final int cosign_order_detail = R.layout.cosign_order_detail;
    public static final int cosign_order_list_item = R.layout.cosign_order_list_item;
    public static final int deferButtonColor = R.color.defer_button_color;
    public static final int deficiency_header = R.layout.deficiency_header;
    public static final int deficiency_order_item = R.layout.deficiency_order_item;
    public static final int emessagingItemLayout = R.layout.emessaging_item_layout;
    /**
     * An attribute id, not a color id: resolve it against the current theme, for example with
     * Theme.resolveAttribute, before reading a color, because a color lookup on the attribute id
     * itself throws Resources.NotFoundException.
     */
    public static final int errorTextColor = R.attr.error_text_color;
    public static final int evisitItemLayout = R.layout.evisit_item_layout;
    public static final int medRow = R.layout.med_row;
    public static final int medsHeaderRow = R.layout.meds_header_row;
    public static final int messageDetail = R.layout.message_detail;
    public static final int noteDeficiency = R.layout.note_deficiency;
    public static final int noteReport = R.layout.note_report;
    public static final int patientSearchLayout = R.layout.patient_search_layout;
    public static final int pharmacyRow = R.layout.pharmacy_row;
    public static final int procedureRow = R.layout.procedure_row;
    public static final int proceduresHeaderRow = R.layout.procedures_header_row;
    public static final int reportBannerRow = R.layout.report_banner_row;
    public static final int resultsListItem = R.layout.results_list_item;
    public static final int summaryCellLayout = R.layout.summary_cell_layout;
    public static final int warningLayout = R.layout.warning_layout;
}
