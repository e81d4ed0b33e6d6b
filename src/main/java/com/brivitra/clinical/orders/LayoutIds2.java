/*
 * Collects layout ids from R.layout into public static final int fields, each set once at class
 * initialization from the entry whose snake_case name matches. Most fields use the camelCase form
 * of the entry. Six keep its spelling, such as checkbox_item_flat and order_item_card.
 * OrderLayoutIds holds further layout ids for this package, and the two classes share no entry, so
 * a given layout is reached through only one of them.
 */
package com.brivitra.clinical.orders;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class LayoutIds2
{
    public static final int activeBenefits = R.layout.active_benefits;
    public static final int activeMedsLayout = R.layout.active_meds_layout;
    public static final int allergySummary = R.layout.allergy_summary;
    public static final int alternativesFragment = R.layout.alternatives_fragment;
    public static final int alternativesHeader = R.layout.alternatives_header;
    public static final int benefitDetailsDialog = R.layout.benefit_details_dialog;
    /**
     * This is one of four _flat item layouts, alongside date_time, spinner and text_entry. All
     * four keep snake_case field names.
     */
    public static final int checkbox_item_flat = R.layout.checkbox_item_flat;
    public static final int confirmPharmacyFragment = R.layout.confirm_pharmacy_fragment;
    public static final int date_time_item_flat = R.layout.date_time_item_flat;
    public static final int dxRow = R.layout.dx_row;
    public static final int epcs_order_card = R.layout.epcs_order_card;
    public static final int formularyStatusInlineView = R.layout.formulary_status_inline_view;
    public static final int freeTextDialogLayout = R.layout.free_text_dialog_layout;
    public static final int frequencySearchDialog = R.layout.frequency_search_dialog;
    public static final int interactionWarningFragment = R.layout.interaction_warning_fragment;
    public static final int interactionsFragment = R.layout.interactions_fragment;
    /**
     * Fields that start with layout keep the prefix because their entries are named layout_..., so
     * layoutHeader maps to layout_header.
     */
    public static final int layoutBenefitItem = R.layout.layout_benefit_item;
    public static final int layoutDxAssociation = R.layout.layout_dx_association;
    public static final int layoutFooter = R.layout.layout_footer;
    public static final int layoutHeader = R.layout.layout_header;
    public static final int layoutVerifyBenefits = R.layout.layout_verify_benefits;
    public static final int medListItem = R.layout.med_list_item;
    public static final int medSectionHeader = R.layout.med_section_header;
    public static final int medicationListRow = R.layout.medication_list_row;
    public static final int medicationsContainer = R.layout.medications_container;
    public static final int menuActionButton = R.layout.menu_action_button;
    public static final int numericInputDialog = R.layout.numeric_input_dialog;
    public static final int orderClassDialog = R.layout.order_class_dialog;
    public static final int orderRowLayout = R.layout.order_row_layout;
    public static final int orderSessionFragment = R.layout.order_session_fragment;
    public static final int orderSigningLayout = R.layout.order_signing_layout;
    public static final int order_item_card = R.layout.order_item_card;
    public static final int overrideRequiredView = R.layout.override_required_view;
    /**
     * There are five pharmacy layouts: an item, the whole screen, a list cell, the list, and the
     * preferred pharmacies view. Each points at its own entry.
     */
    public static final int pharmacyItemLayout = R.layout.pharmacy_item_layout;
    public static final int pharmacyLayout = R.layout.pharmacy_layout;
    public static final int pharmacyListCell = R.layout.pharmacy_list_cell;
    public static final int pharmacyListLayout = R.layout.pharmacy_list_layout;
    public static final int preferredPharmaciesLayout = R.layout.preferred_pharmacies_layout;
    public static final int progressLayout = R.layout.progress_layout;
    /**
     * There are four provider selection layouts: a field, a fragment, the overall layout and a
     * section header.
     */
    public static final int providerSelectionField = R.layout.provider_selection_field;
    public static final int providerSelectionFragment = R.layout.provider_selection_fragment;
    public static final int providerSelectionLayout = R.layout.provider_selection_layout;
    public static final int providerSelectionSectionHeader = R.layout.provider_selection_section_header;
    public static final int sectionHeaderLayout = R.layout.section_header_layout;
    /**
     * There are four spinner layouts. Two are plain (a dropdown item and spinner_item_flat), and
     * two are unit variants with their own dropdown item and item.
     */
    public static final int spinnerDropdownItem = R.layout.spinner_dropdown_item;
    public static final int spinner_item_flat = R.layout.spinner_item_flat;
    public static final int text_entry_item_flat = R.layout.text_entry_item_flat;
    public static final int unitSpinnerDropdownItem = R.layout.unit_spinner_dropdown_item;
    public static final int unitSpinnerItem = R.layout.unit_spinner_item;
    public static final int validationResultFragment = R.layout.validation_result_fragment;
    public static final int vitalsCheckAlertsLayout = R.layout.vitals_check_alerts_layout;
}
