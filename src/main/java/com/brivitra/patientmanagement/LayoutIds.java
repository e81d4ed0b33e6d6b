/*
 * Gives the layout resource ids used by patient management screens constant names, for inflating
 * views. Every constant here reads from R.layout. Several names differ from their resource names,
 * so search by the R.layout name when tracing a layout.
 */
package com.brivitra.patientmanagement;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (attr, id, layout).
 */
public final class LayoutIds {
    /**
     * appBarLayout, contentLayout, headerLayout and progressLayout all point at patient_lookup_
     * layouts. Renaming that resource group means updating four constants.
     */
    public static final int appBarLayout = R.layout.patient_lookup_app_bar;
    public static final int categoryPickerDialog = R.layout.category_picker_dialog;
    public static final int contentLayout = R.layout.patient_lookup_content;
    public static final int dateOfBirthField = R.layout.date_of_birth_field;
    /**
     * This constant and national_id_input_view keep the snake-case resource names, while the
     * others use camel case.
     */
    public static final int demographic_text_input_field = R.layout.demographic_text_input_field;
    public static final int editPatientListFragment = R.layout.edit_patient_list_fragment;
    public static final int encounterPickerDialog = R.layout.encounter_picker_dialog;
    public static final int encounterPickerItem = R.layout.encounter_picker_item;
    public static final int encounterRow = R.layout.encounter_row;
    public static final int headerLayout = R.layout.patient_lookup_header;
    public static final int headerRow = R.layout.header_row;
    public static final int itemRow = R.layout.item_row;
    public static final int listHeader = R.layout.list_header;
    public static final int listRow = R.layout.list_row;
    public static final int listSwitch = R.layout.list_switch;
    /**
     * modeItem and modeItemFirst are distinct layouts, which allows the first mode row to be laid
     * out differently from the rest.
     */
    public static final int modeItem = R.layout.mode_item;
    public static final int modeItemFirst = R.layout.mode_item_first;
    public static final int modeSelection = R.layout.mode_selection;
    public static final int multiSelectCategoryItem = R.layout.multi_select_category_item;
    public static final int patientDemographics = R.layout.patient_demographics;
    public static final int patientLayout = R.layout.patient_layout;
    public static final int patientListFolderFragment = R.layout.patient_list_folder_fragment;
    public static final int patientListFolderItem = R.layout.patient_list_folder_item;
    public static final int patientListFooter = R.layout.patient_list_footer;
    public static final int patientListFragment = R.layout.patient_list_fragment;
    public static final int patientListHeader = R.layout.patient_list_header;
    public static final int patientListItem = R.layout.patient_list_item;
    public static final int patientLookup = R.layout.patient_lookup;
    public static final int patientRow = R.layout.patient_row;
    public static final int patientSearch = R.layout.patient_search;
    public static final int progressLayout = R.layout.patient_lookup_progress;
    public static final int rowSettingsFragment = R.layout.row_settings_fragment;
    public static final int singleSelectCategoryItem = R.layout.single_select_category_item;
    public static final int taskChooserTitle = R.layout.task_chooser_title;
    /**
     * The constants from here to the end form a second alphabetical run after taskChooserTitle,
     * separate from the ordering above.
     */
    public static final int datePicker = R.layout.date_picker;
    public static final int demographicFieldLayout = R.layout.demographic_field_layout;
    public static final int enterDemographicsFragment = R.layout.enter_demographics_fragment;
    public static final int national_id_input_view = R.layout.national_id_input_view;
    public static final int sectionHeader = R.layout.section_header;
}
