/*
 * Names the layout resource ids of the charge capture code, each field copied from R.layout of
 * this package. Unlike ChargeCaptureIds, each field name matches its layout name, whether it is
 * written in camelCase or snake_case.
 */
package com.brivitra.chargecapture;

/**
 * Resource ids (layout).
 */
public final class ChargeLayouts {
    public static final int calendarDay = R.layout.calendar_day;
    public static final int chargeCaptureFragment = R.layout.charge_capture_fragment;
    public static final int charge_list_fragment = R.layout.charge_list_fragment;
    public static final int copyChargeDialog = R.layout.copy_charge_dialog;
    public static final int diagnosisListItem = R.layout.diagnosis_list_item;
    /**
     * diagnosisSectionHeader, sectionHeader and prefListSection are three separate layouts, so a
     * header inflated from one does not match the others.
     */
    public static final int diagnosisSectionHeader = R.layout.diagnosis_section_header;
    public static final int diagnosis_item_view = R.layout.diagnosis_item_view;
    public static final int emptyChargeList = R.layout.empty_charge_list;
    public static final int fragment_diagnosis_edit = R.layout.fragment_diagnosis_edit;
    public static final int modifier_editor_content = R.layout.modifier_editor_content;
    public static final int prefListSection = R.layout.pref_list_section;
    public static final int preference_list_fragment = R.layout.preference_list_fragment;
    public static final int procedureItem = R.layout.procedure_item;
    public static final int procedureSearchFragment = R.layout.procedure_search_fragment;
    public static final int searchAppBar = R.layout.search_app_bar;
    public static final int sectionHeader = R.layout.section_header;
    /**
     * The validation dialog and each row in it use separate layouts.
     */
    public static final int validationDialog = R.layout.validation_dialog;
    public static final int validationItem = R.layout.validation_item;
}
