/*
 * Maps view ids of the charge capture code to Java fields. R is not imported, so every value comes
 * from the R class of com.brivitra.chargecapture itself. Some ids can be reached under two field
 * names, one camelCase and one snake_case, and a field name does not always match the resource
 * name it holds.
 */
package com.brivitra.chargecapture;

/**
 * Resource ids (id).
 */
public final class ChargeCaptureIds {
    public static final int add_charge_button = R.id.add_charge_button;
    public static final int admissionBar = R.id.admission_bar;
    public static final int admittedIcon = R.id.admitted_icon;
    /**
     * chargeList holds the id named cart_recycler_view, so a lookup through it finds the view
     * carrying that id.
     */
    public static final int chargeList = R.id.cart_recycler_view;
    public static final int chargeName = R.id.charge_name;
    public static final int charge_pager = R.id.charge_pager;
    public static final int copyChargeEmpty = R.id.copy_charge_empty;
    public static final int copyChargeList = R.id.copy_charge_list;
    public static final int copyChargeProgress = R.id.copy_charge_progress;
    public static final int dayNumber = R.id.day_number;
    public static final int day_list = R.id.day_list;
    public static final int diagnosisName = R.id.diagnosis_name;
    public static final int diagnosis_code = R.id.diagnosis_code;
    public static final int diagnosis_list = R.id.diagnosis_list;
    /**
     * diagnosis_name and diagnosisName both hold R.id.diagnosis_name, so either one finds the same
     * view.
     */
    public static final int diagnosis_name = R.id.diagnosis_name;
    public static final int dischargedIcon = R.id.discharged_icon;
    public static final int empty_view = R.id.empty_view;
    public static final int file_button = R.id.file_button;
    public static final int filedChargeIcon = R.id.filed_charge_icon;
    public static final int headerText = R.id.header_text;
    public static final int itemCode = R.id.item_code;
    public static final int itemName = R.id.item_name;
    public static final int loadingView = R.id.loading_view;
    public static final int modifier_codes_text = R.id.modifier_codes_text;
    public static final int modifier_grid = R.id.modifier_grid;
    public static final int noResultsView = R.id.no_results_view;
    /**
     * noResultsView and no_results_view hold the same id.
     */
    public static final int no_results_view = R.id.no_results_view;
    public static final int ownChargeIcon = R.id.own_charge_icon;
    public static final int pendingChargeIcon = R.id.pending_charge_icon;
    public static final int preference_list_recycler_view = R.id.preference_list_recycler_view;
    /**
     * This is a view id. ChargeDrawables has a field with the same name that holds a drawable id,
     * so the class qualifier decides which one is meant.
     */
    public static final int primaryDiagnosisIcon = R.id.primary_diagnosis_icon;
    public static final int primary_indicator = R.id.primary_indicator;
    public static final int searchClear = R.id.search_clear;
    public static final int searchField = R.id.search_field;
    public static final int searchProgress = R.id.search_progress;
    public static final int searchResults = R.id.search_results;
    /**
     * search_edit_text holds R.id.search_field, the same id as searchField, not an id named
     * search_edit_text.
     */
    public static final int search_edit_text = R.id.search_field;
    /**
     * The resource this field holds is named search_input_layout.
     */
    public static final int search_text_input_layout = R.id.search_input_layout;
    public static final int sectionHeaderLabel = R.id.section_header_label;
    public static final int sectionItems = R.id.section_items;
    public static final int sectionName = R.id.section_name;
    public static final int userSectionIcon = R.id.user_section_icon;
    public static final int validationCloseButton = R.id.validation_close_button;
    public static final int validationIcon = R.id.validation_icon;
    public static final int validationIgnoreButton = R.id.validation_ignore_button;
    public static final int validationList = R.id.validation_list;
    public static final int validationMessages = R.id.validation_messages;
    public static final int weekday = R.id.weekday;
}
