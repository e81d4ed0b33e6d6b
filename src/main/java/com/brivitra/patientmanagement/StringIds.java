/*
 * Gives names to int constants for string entries. Fields from stringId7f12079a to
 * stringId7f120d0e carry literal values written here. Every field after them copies a field of
 * R.string under a readable name, so its value is whatever that R field holds. There are no
 * methods, no mutable state and no call order to respect: code simply reads a field, for example
 * StringIds.addPatient.
 */
package com.brivitra.patientmanagement;

import com.brivitra.haiku.android.R;

/**
 * Holds only static fields and declares no constructor of its own, so all access goes through the
 * class name, e.g. StringIds.okButton.
 */
public final class StringIds {
    /**
     * A literal initializer makes each of these a constant variable, so javac copies the number
     * into every class that reads it; after changing one, rebuild the classes that use it, or they
     * keep the old value.
     */
    public static final int stringId7f12079a = 2131888026;
    /**
     * The literal fields are not in name order. Names from separate ranges alternate, so
     * stringId7f12079a is followed by stringId7f120d10 and then stringId7f120dad; search by name
     * to find an entry or to check whether one is already here.
     */
    public static final int stringId7f120d10 = 2131889424;
    public static final int stringId7f120dad = 2131889581;
    public static final int stringId7f1207f6 = 2131888118;
    public static final int stringId7f120d11 = 2131889425;
    public static final int stringId7f120dae = 2131889582;
    public static final int stringId7f1207fc = 2131888124;
    public static final int stringId7f120d12 = 2131889426;
    public static final int stringId7f120def = 2131889647;
    public static final int stringId7f12080f = 2131888143;
    public static final int stringId7f120d13 = 2131889427;
    public static final int stringId7f120df2 = 2131889650;
    public static final int stringId7f120811 = 2131888145;
    public static final int stringId7f120d14 = 2131889428;
    public static final int stringId7f120e3c = 2131889724;
    public static final int stringId7f12087c = 2131888252;
    public static final int stringId7f120d15 = 2131889429;
    public static final int stringId7f120e3d = 2131889725;
    public static final int stringId7f12087d = 2131888253;
    public static final int stringId7f120d16 = 2131889430;
    public static final int stringId7f120e3e = 2131889726;
    public static final int stringId7f120883 = 2131888259;
    public static final int stringId7f120d1a = 2131889434;
    public static final int stringId7f120e3f = 2131889727;
    public static final int stringId7f1208a7 = 2131888295;
    public static final int stringId7f120d1b = 2131889435;
    public static final int stringId7f120e44 = 2131889732;
    public static final int stringId7f1208a8 = 2131888296;
    public static final int stringId7f120d1f = 2131889439;
    public static final int stringId7f120e45 = 2131889733;
    public static final int stringId7f1208a9 = 2131888297;
    public static final int stringId7f120d39 = 2131889465;
    public static final int stringId7f120e5a = 2131889754;
    /**
     * These numbers are not taken from R at compile time or at runtime; if the fields of R change,
     * the literals here stay exactly as written.
     */
    public static final int stringId7f120925 = 2131888421;
    public static final int stringId7f120d5b = 2131889499;
    public static final int stringId7f120e7f = 2131889791;
    public static final int stringId7f120937 = 2131888439;
    public static final int stringId7f120d67 = 2131889511;
    public static final int stringId7f120e8a = 2131889802;
    public static final int stringId7f120939 = 2131888441;
    public static final int stringId7f120d70 = 2131889520;
    public static final int stringId7f120efe = 2131889918;
    public static final int stringId7f120d83 = 2131889539;
    public static final int stringId7f12097a = 2131888506;
    public static final int stringId7f120f27 = 2131889959;
    public static final int stringId7f120d84 = 2131889540;
    public static final int stringId7f1209d0 = 2131888592;
    public static final int stringId7f120f2f = 2131889967;
    public static final int stringId7f120d85 = 2131889541;
    public static final int stringId7f120a71 = 2131888753;
    public static final int stringId7f120f78 = 2131890040;
    public static final int stringId7f120d8a = 2131889546;
    public static final int stringId7f120ba6 = 2131889062;
    public static final int stringId7f120ffd = 2131890173;
    public static final int stringId7f120d93 = 2131889555;
    public static final int stringId7f120c2e = 2131889198;
    public static final int stringId7f120da6 = 2131889574;
    public static final int stringId7f120c2f = 2131889199;
    public static final int stringId7f120da7 = 2131889575;
    public static final int stringId7f120c31 = 2131889201;
    public static final int stringId7f120da8 = 2131889576;
    public static final int stringId7f120c3f = 2131889215;
    public static final int stringId7f120da9 = 2131889577;
    public static final int stringId7f120c40 = 2131889216;
    public static final int stringId7f120daa = 2131889578;
    public static final int stringId7f120c41 = 2131889217;
    public static final int stringId7f120dab = 2131889579;
    public static final int stringId7f120c45 = 2131889221;
    public static final int stringId7f120dac = 2131889580;
    public static final int stringId7f120c46 = 2131889222;
    /**
     * The alternation changes here: names such as stringId7f120071 now pair with names from the
     * stringId7f120c and stringId7f120cb ranges, still with no link between neighbouring fields.
     */
    public static final int stringId7f120071 = 2131886193;
    public static final int stringId7f120c53 = 2131889235;
    public static final int stringId7f120075 = 2131886197;
    public static final int stringId7f120c55 = 2131889237;
    public static final int stringId7f120094 = 2131886228;
    public static final int stringId7f120c56 = 2131889238;
    public static final int stringId7f120175 = 2131886453;
    public static final int stringId7f120c58 = 2131889240;
    public static final int stringId7f1202cd = 2131886797;
    public static final int stringId7f120c5a = 2131889242;
    public static final int stringId7f1202e8 = 2131886824;
    public static final int stringId7f120c5c = 2131889244;
    public static final int stringId7f1202e9 = 2131886825;
    public static final int stringId7f120c5e = 2131889246;
    public static final int stringId7f1203ae = 2131887022;
    public static final int stringId7f120c60 = 2131889248;
    public static final int stringId7f1203ea = 2131887082;
    public static final int stringId7f120caf = 2131889327;
    public static final int stringId7f12044a = 2131887178;
    public static final int stringId7f120cb2 = 2131889330;
    public static final int stringId7f120465 = 2131887205;
    public static final int stringId7f120cb5 = 2131889333;
    public static final int stringId7f120466 = 2131887206;
    public static final int stringId7f120cb6 = 2131889334;
    public static final int stringId7f120467 = 2131887207;
    public static final int stringId7f120cb7 = 2131889335;
    public static final int stringId7f120468 = 2131887208;
    public static final int stringId7f120cb8 = 2131889336;
    public static final int stringId7f120469 = 2131887209;
    public static final int stringId7f120cb9 = 2131889337;
    public static final int stringId7f12046d = 2131887213;
    public static final int stringId7f120cba = 2131889338;
    public static final int stringId7f12047f = 2131887231;
    public static final int stringId7f120cbb = 2131889339;
    public static final int stringId7f120488 = 2131887240;
    public static final int stringId7f120cbc = 2131889340;
    public static final int stringId7f1204eb = 2131887339;
    public static final int stringId7f120cbd = 2131889341;
    public static final int stringId7f120548 = 2131887432;
    public static final int stringId7f120cc0 = 2131889344;
    public static final int stringId7f120549 = 2131887433;
    public static final int stringId7f120cc1 = 2131889345;
    public static final int stringId7f12054a = 2131887434;
    public static final int stringId7f120cc2 = 2131889346;
    public static final int stringId7f12056a = 2131887466;
    public static final int stringId7f120cc3 = 2131889347;
    public static final int stringId7f120574 = 2131887476;
    public static final int stringId7f120cc4 = 2131889348;
    public static final int stringId7f120575 = 2131887477;
    public static final int stringId7f120cc7 = 2131889351;
    public static final int stringId7f1205e2 = 2131887586;
    /**
     * Last literal field; everything below reads R.string instead.
     */
    public static final int stringId7f120d0e = 2131889422;
    /**
     * These three names use upper case with underscores, unlike the camelCase below, but they
     * behave the same: each copies the R.string field whose name is its lower-case form.
     */
    public static final int CATEGORIES = R.string.categories;
    public static final int EMPTY_BRAIN_LIST_MESSAGE = R.string.empty_brain_list_message;
    public static final int PATIENT_LISTS_TITLE = R.string.patient_lists_title;
    /**
     * From addPatient to userListsFolderTitle the fields run in alphabetical order. Each name is
     * the camelCase form of the R.string name it reads, so addPatientError reads
     * R.string.add_patient_error, and the R entry for any field here can be found from its name
     * alone.
     */
    public static final int addPatient = R.string.add_patient;
    public static final int addPatientError = R.string.add_patient_error;
    public static final int ageSexFormat = R.string.age_sex_format;
    public static final int allergy = R.string.allergy;
    public static final int availableHeader = R.string.available_header;
    public static final int cannotRemoveSystemListPatient = R.string.cannot_remove_system_list_patient;
    public static final int captureFaceSheetDescription = R.string.capture_face_sheet_description;
    public static final int captureFaceSheetTitle = R.string.capture_face_sheet_title;
    public static final int categoryDialogCancel = R.string.category_dialog_cancel;
    public static final int categoryDialogConfirm = R.string.category_dialog_confirm;
    public static final int categoryDialogTitle = R.string.category_dialog_title;
    public static final int connectionLostMessage = R.string.connection_lost_message;
    /**
     * currentEncountersHeader, otherEncountersHeader and encounterPickerTitle read three separate
     * R.string fields.
     */
    public static final int currentEncountersHeader = R.string.current_encounters_header;
    /**
     * due and dueTimeOverflow read two different R.string fields, as do the five overdue fields
     * further down; using one in place of another changes which entry a caller gets.
     */
    public static final int deferredDraw = R.string.deferred_draw;
    public static final int due = R.string.due;
    public static final int dueTimeOverflow = R.string.due_time_overflow;
    public static final int editListTitle = R.string.edit_list_title;
    public static final int editPatientTitle = R.string.edit_patient_title;
    public static final int emptyFolder = R.string.empty_folder;
    public static final int encounterPickerTitle = R.string.encounter_picker_title;
    public static final int enterDemographicsDescription = R.string.enter_demographics_description;
    public static final int enterDemographicsTitle = R.string.enter_demographics_title;
    public static final int firstNameHint = R.string.first_name_hint;
    public static final int fyi = R.string.fyi;
    public static final int highPriorityLabOrder = R.string.high_priority_lab_order;
    public static final int isolationsInfection = R.string.isolations_infection;
    public static final int lastFiled = R.string.last_filed;
    public static final int lastNameHint = R.string.last_name_hint;
    public static final int loadAllRowsAction = R.string.load_all_rows_action;
    public static final int loadingMessage = R.string.loading_message;
    /**
     * Alphabetical order puts lookupFourthLabel before lookupSecondLabel and lookupThirdLabel, so
     * a field's position says nothing about which label number it holds.
     */
    public static final int lookupFirstLabel = R.string.lookup_first_label;
    public static final int lookupFourthLabel = R.string.lookup_fourth_label;
    public static final int lookupSecondLabel = R.string.lookup_second_label;
    public static final int lookupThirdLabel = R.string.lookup_third_label;
    public static final int myChartInactiveFormat = R.string.my_chart_inactive_format;
    public static final int navigationBlockedMessage = R.string.navigation_blocked_message;
    public static final int neverShowAgainText = R.string.never_show_again_text;
    /**
     * newAbnormal, newNormal and newPanic are three separate R.string fields, not one field with a
     * parameter.
     */
    public static final int newAbnormal = R.string.new_abnormal;
    public static final int newNormal = R.string.new_normal;
    public static final int newPanic = R.string.new_panic;
    public static final int newPatientTitle = R.string.new_patient_title;
    public static final int noEncounters = R.string.no_encounters;
    /**
     * The four no-prefixed fields here each read a different R.string field; noRowsMessage and
     * noSelectedRowsMessage are distinct even though both concern rows.
     */
    public static final int noPatients = R.string.no_patients;
    public static final int noRowsMessage = R.string.no_rows_message;
    public static final int noSearchResultsMessage = R.string.no_search_results_message;
    public static final int noSelectedRowsMessage = R.string.no_selected_rows_message;
    public static final int okButton = R.string.ok_button;
    public static final int otherEncountersHeader = R.string.other_encounters_header;
    public static final int overdue = R.string.overdue;
    public static final int overdueInfusion = R.string.overdue_infusion;
    public static final int overdueMed = R.string.overdue_med;
    public static final int overdueMedInfusion = R.string.overdue_med_infusion;
    public static final int overdueOverflow = R.string.overdue_overflow;
    public static final int patientAddedToList = R.string.patient_added_to_list;
    public static final int patientAlreadyInList = R.string.patient_already_in_list;
    /**
     * patientCountWithLimit reads R.string, whereas PluralIds.patientCount reads R.plurals; the
     * two ints come from different R groups and cannot stand in for each other.
     */
    public static final int patientCountWithLimit = R.string.patient_count_with_limit;
    /**
     * patientLimitMessage and patientLimitToast are separate entries.
     */
    public static final int patientLimitMessage = R.string.patient_limit_message;
    public static final int patientLimitToast = R.string.patient_limit_toast;
    public static final int patientListLoadError = R.string.patient_list_load_error;
    public static final int patientListTitle = R.string.patient_list_title;
    public static final int patientSearchTitle = R.string.patient_search_title;
    public static final int patientsTitle = R.string.patients_title;
    public static final int pendingAdmins = R.string.pending_admins;
    public static final int positiveButtonText = R.string.positive_button_text;
    public static final int quickTaskListTitle = R.string.quick_task_list_title;
    public static final int quickTasksHeader = R.string.quick_tasks_header;
    public static final int recommendedHeader = R.string.recommended_header;
    /**
     * requiredFieldError and required_field_error both read R.string.required_field_error and so
     * hold the same int. Editing one initializer leaves the other unchanged, and
     * fieldRequiredMessage below reads a different field, R.string.field_required_message.
     */
    public static final int requiredFieldError = R.string.required_field_error;
    public static final int required_field_error = R.string.required_field_error;
    public static final int resortAction = R.string.resort_action;
    public static final int resortMessage = R.string.resort_message;
    public static final int retryAction = R.string.retry_action;
    /**
     * rowDescription, rowDisabledDescription, rowDisabledSelectedDescription and
     * rowSelectedDescription are four different fields, one for each combination of the disabled
     * and selected words in their names.
     */
    public static final int rowDescription = R.string.row_description;
    public static final int rowDisabledDescription = R.string.row_disabled_description;
    public static final int rowDisabledSelectedDescription = R.string.row_disabled_selected_description;
    public static final int rowSelectedDescription = R.string.row_selected_description;
    public static final int rowSettingsTitle = R.string.row_settings_title;
    public static final int scannedPatientLookupProgress = R.string.scanned_patient_lookup_progress;
    public static final int searchErrorMessage = R.string.search_error_message;
    public static final int searchHint = R.string.search_hint;
    public static final int searchHintRowHidden = R.string.search_hint_row_hidden;
    public static final int searchTooShortMessage = R.string.search_too_short_message;
    public static final int sexSpinnerPrompt = R.string.sex_spinner_prompt;
    public static final int sharedListsFolderTitle = R.string.shared_lists_folder_title;
    public static final int showLabelOption = R.string.show_label_option;
    public static final int showRowOption = R.string.show_row_option;
    /**
     * sortByLocation is also a field in ViewIds, where it reads R.id.sort_by_location. The two
     * values come from different R groups. Statically importing both into one file makes an
     * unqualified sortByLocation ambiguous, so refer to them as StringIds.sortByLocation and
     * ViewIds.sortByLocation.
     */
    public static final int sortByLocation = R.string.sort_by_location;
    /**
     * sortByServiceUnit has no field of the same name in ViewIds, unlike sortByLocation.
     */
    public static final int sortByServiceUnit = R.string.sort_by_service_unit;
    public static final int sortHeader = R.string.sort_header;
    public static final int systemListsTitle = R.string.system_lists_title;
    /**
     * taskChooserCancel, taskChooserOpen and taskChooserTitleFormat read R.string, while
     * ViewIds.taskChooserTitleText reads R.id; their names differ, so no clash arises.
     */
    public static final int taskChooserCancel = R.string.task_chooser_cancel;
    public static final int taskChooserOpen = R.string.task_chooser_open;
    public static final int taskChooserTitleFormat = R.string.task_chooser_title_format;
    public static final int taskDueFirstFormat = R.string.task_due_first_format;
    public static final int taskDueOtherFormat = R.string.task_due_other_format;
    /**
     * Same name clash as sortByLocation: ViewIds.taskFrequency reads R.id.task_frequency, a
     * different field from this R.string.task_frequency, so qualify it with the class name
     * whenever both classes are in scope.
     */
    public static final int taskFrequency = R.string.task_frequency;
    public static final int taskFrequencyTooltip = R.string.task_frequency_tooltip;
    public static final int timedPriorityLabOrder = R.string.timed_priority_lab_order;
    public static final int unacknowledgedOrder = R.string.unacknowledged_order;
    public static final int unverified = R.string.unverified;
    /**
     * Last field of the first alphabetical run.
     */
    public static final int userListsFolderTitle = R.string.user_lists_folder_title;
    /**
     * Alphabetical order starts again here and runs to unknown_nid_button_description, so a field
     * may sit in either run; check both before concluding that an R.string entry has no field yet.
     */
    public static final int dateOfBirthLabel = R.string.date_of_birth_label;
    public static final int datePickerCancel = R.string.date_picker_cancel;
    public static final int datePickerClear = R.string.date_picker_clear;
    public static final int datePickerConfirm = R.string.date_picker_confirm;
    public static final int datePickerTitle = R.string.date_picker_title;
    public static final int dialogNegative = R.string.dialog_negative;
    /**
     * dialogPositiveExistingPatient and dialogPositiveNewPatient are two distinct fields; there is
     * a single dialogNegative field.
     */
    public static final int dialogPositiveExistingPatient = R.string.dialog_positive_existing_patient;
    public static final int dialogPositiveNewPatient = R.string.dialog_positive_new_patient;
    public static final int fieldRequiredMessage = R.string.field_required_message;
    public static final int firstNameLabel = R.string.first_name_label;
    /**
     * invalid_field_error keeps the snake_case spelling of its R.string name rather than
     * camelCase, as do required_field_error above and unknown_nid_button_description below; the
     * value is read the same way.
     */
    public static final int invalid_field_error = R.string.invalid_field_error;
    public static final int lastNameLabel = R.string.last_name_label;
    public static final int legalSexLabel = R.string.legal_sex_label;
    /**
     * requiredGroupMessage reads R.string.required_group_message, a different field from both
     * required-field entries above.
     */
    public static final int requiredGroupMessage = R.string.required_group_message;
    /**
     * savePatientFailed and addPatientError above are different R.string fields.
     */
    public static final int savePatientFailed = R.string.save_patient_failed;
    public static final int unknown_nid_button_description = R.string.unknown_nid_button_description;
}
