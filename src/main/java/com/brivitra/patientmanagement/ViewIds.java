/*
 * Collects int constants used with views. A block of fields named viewId plus a suffix carries
 * literal values, and the fields after it copy R.id fields under readable names. Nothing is
 * computed or stored beyond these constants, and no call order applies: callers read fields such
 * as ViewIds.patientName directly.
 */
package com.brivitra.patientmanagement;

import com.brivitra.haiku.android.R;

public final class ViewIds {
    /**
     * Literal initializers make these constant variables, so their values are compiled into each
     * class that reads them; a class built before a value changed here still holds the old number
     * until it is rebuilt.
     */
    public static final int viewId7f0a03b0 = 2131362736;
    /**
     * The literal block is not in name order. Three name ranges alternate, so viewId7f0a03b0 is
     * followed by viewId7f0a08f3, then viewId7f0a0cb1, then viewId7f0a03c4; find a field by its
     * name, not by its position.
     */
    public static final int viewId7f0a08f3 = 2131364083;
    public static final int viewId7f0a0cb1 = 2131365041;
    public static final int viewId7f0a03c4 = 2131362756;
    public static final int viewId7f0a08f8 = 2131364088;
    public static final int viewId7f0a0cc6 = 2131365062;
    public static final int viewId7f0a03ee = 2131362798;
    public static final int viewId7f0a08f9 = 2131364089;
    public static final int viewId7f0a0d78 = 2131365240;
    public static final int viewId7f0a044a = 2131362890;
    public static final int viewId7f0a090a = 2131364106;
    public static final int viewId7f0a044f = 2131362895;
    public static final int viewId7f0a090b = 2131364107;
    public static final int viewId7f0a0451 = 2131362897;
    public static final int viewId7f0a090d = 2131364109;
    public static final int viewId7f0a0452 = 2131362898;
    public static final int viewId7f0a090e = 2131364110;
    public static final int viewId7f0a045f = 2131362911;
    public static final int viewId7f0a090f = 2131364111;
    public static final int viewId7f0a049a = 2131362970;
    public static final int viewId7f0a0910 = 2131364112;
    public static final int viewId7f0a04b9 = 2131363001;
    public static final int viewId7f0a0911 = 2131364113;
    public static final int viewId7f0a04ba = 2131363002;
    public static final int viewId7f0a0915 = 2131364117;
    public static final int viewId7f0a04bb = 2131363003;
    public static final int viewId7f0a0916 = 2131364118;
    /**
     * The alternation restarts here with viewId7f0a0016. The literal block as a whole is not
     * sorted, so searching by name is the reliable way to tell whether a value already has a
     * field.
     */
    public static final int viewId7f0a0016 = 2131361814;
    public static final int viewId7f0a062c = 2131363372;
    public static final int viewId7f0a0a30 = 2131364400;
    public static final int viewId7f0a0024 = 2131361828;
    public static final int viewId7f0a062f = 2131363375;
    public static final int viewId7f0a0a86 = 2131364486;
    public static final int viewId7f0a0025 = 2131361829;
    public static final int viewId7f0a0630 = 2131363376;
    public static final int viewId7f0a0a87 = 2131364487;
    public static final int viewId7f0a008c = 2131361932;
    public static final int viewId7f0a0637 = 2131363383;
    public static final int viewId7f0a0a88 = 2131364488;
    public static final int viewId7f0a00a9 = 2131361961;
    public static final int viewId7f0a0641 = 2131363393;
    public static final int viewId7f0a0a89 = 2131364489;
    public static final int viewId7f0a00b3 = 2131361971;
    public static final int viewId7f0a071e = 2131363614;
    public static final int viewId7f0a0a8b = 2131364491;
    public static final int viewId7f0a00d5 = 2131362005;
    public static final int viewId7f0a071f = 2131363615;
    public static final int viewId7f0a0a8c = 2131364492;
    public static final int viewId7f0a00df = 2131362015;
    public static final int viewId7f0a072e = 2131363630;
    public static final int viewId7f0a0a8d = 2131364493;
    public static final int viewId7f0a00e1 = 2131362017;
    public static final int viewId7f0a074b = 2131363659;
    public static final int viewId7f0a0a9d = 2131364509;
    public static final int viewId7f0a00ee = 2131362030;
    public static final int viewId7f0a0754 = 2131363668;
    public static final int viewId7f0a0af6 = 2131364598;
    public static final int viewId7f0a01c8 = 2131362248;
    public static final int viewId7f0a0756 = 2131363670;
    public static final int viewId7f0a0b30 = 2131364656;
    public static final int viewId7f0a01ce = 2131362254;
    public static final int viewId7f0a0766 = 2131363686;
    public static final int viewId7f0a0b52 = 2131364690;
    public static final int viewId7f0a01eb = 2131362283;
    public static final int viewId7f0a0768 = 2131363688;
    public static final int viewId7f0a0b6f = 2131364719;
    public static final int viewId7f0a0201 = 2131362305;
    public static final int viewId7f0a0769 = 2131363689;
    public static final int viewId7f0a0b70 = 2131364720;
    public static final int viewId7f0a0317 = 2131362583;
    public static final int viewId7f0a076a = 2131363690;
    public static final int viewId7f0a0b71 = 2131364721;
    public static final int viewId7f0a031f = 2131362591;
    public static final int viewId7f0a076b = 2131363691;
    public static final int viewId7f0a0b72 = 2131364722;
    public static final int viewId7f0a0320 = 2131362592;
    public static final int viewId7f0a077b = 2131363707;
    public static final int viewId7f0a0b73 = 2131364723;
    public static final int viewId7f0a035e = 2131362654;
    public static final int viewId7f0a0815 = 2131363861;
    public static final int viewId7f0a0b74 = 2131364724;
    public static final int viewId7f0a035f = 2131362655;
    public static final int viewId7f0a08d2 = 2131364050;
    public static final int viewId7f0a0b75 = 2131364725;
    public static final int viewId7f0a0360 = 2131362656;
    public static final int viewId7f0a08dd = 2131364061;
    public static final int viewId7f0a0b76 = 2131364726;
    public static final int viewId7f0a036b = 2131362667;
    public static final int viewId7f0a08e5 = 2131364069;
    public static final int viewId7f0a0b79 = 2131364729;
    public static final int viewId7f0a036c = 2131362668;
    public static final int viewId7f0a08e7 = 2131364071;
    public static final int viewId7f0a0b7a = 2131364730;
    public static final int viewId7f0a036d = 2131362669;
    public static final int viewId7f0a08ea = 2131364074;
    public static final int viewId7f0a0bab = 2131364779;
    public static final int viewId7f0a0379 = 2131362681;
    public static final int viewId7f0a08eb = 2131364075;
    public static final int viewId7f0a0c34 = 2131364916;
    public static final int viewId7f0a037a = 2131362682;
    public static final int viewId7f0a08ee = 2131364078;
    public static final int viewId7f0a0c35 = 2131364917;
    public static final int viewId7f0a03a3 = 2131362723;
    public static final int viewId7f0a08f1 = 2131364081;
    public static final int viewId7f0a0c54 = 2131364948;
    /**
     * From viewId7f0a04f1 to the end of the literal block, entries alternate in pairs rather than
     * in threes.
     */
    public static final int viewId7f0a04f1 = 2131363057;
    public static final int viewId7f0a091c = 2131364124;
    public static final int viewId7f0a04f2 = 2131363058;
    public static final int viewId7f0a0923 = 2131364131;
    public static final int viewId7f0a051e = 2131363102;
    public static final int viewId7f0a0924 = 2131364132;
    public static final int viewId7f0a0552 = 2131363154;
    public static final int viewId7f0a0926 = 2131364134;
    public static final int viewId7f0a0574 = 2131363188;
    public static final int viewId7f0a0927 = 2131364135;
    public static final int viewId7f0a057f = 2131363199;
    public static final int viewId7f0a094e = 2131364174;
    public static final int viewId7f0a0580 = 2131363200;
    public static final int viewId7f0a095c = 2131364188;
    public static final int viewId7f0a05b3 = 2131363251;
    public static final int viewId7f0a0962 = 2131364194;
    public static final int viewId7f0a05e3 = 2131363299;
    public static final int viewId7f0a0963 = 2131364195;
    public static final int viewId7f0a05e4 = 2131363300;
    public static final int viewId7f0a0964 = 2131364196;
    public static final int viewId7f0a05fa = 2131363322;
    public static final int viewId7f0a0965 = 2131364197;
    public static final int viewId7f0a060a = 2131363338;
    public static final int viewId7f0a09bf = 2131364287;
    public static final int viewId7f0a060d = 2131363341;
    public static final int viewId7f0a09ca = 2131364298;
    public static final int viewId7f0a060e = 2131363342;
    /**
     * Last literal field; none of the named fields below reads any of these literals.
     */
    public static final int viewId7f0a09db = 2131364315;
    /**
     * From actionOptionsInfo to wrapper_layout the fields follow alphabetical order of their
     * names, ignoring case and underscores. Most names are the camelCase form of the R.id name
     * they read, e.g. patientMrn reads R.id.patient_mrn.
     */
    public static final int actionOptionsInfo = R.id.action_options_info;
    public static final int actionText = R.id.action_text;
    public static final int admittedTime = R.id.admitted_time;
    public static final int advancedButton = R.id.advanced_button;
    public static final int attendingPhysician = R.id.attending_physician;
    public static final int attendingProvider = R.id.attending_provider;
    public static final int captureFacesheetButton = R.id.capture_facesheet_button;
    public static final int categoryCheckBox = R.id.category_check_box;
    public static final int categoryList = R.id.category_list;
    public static final int clearButton = R.id.clear_button;
    public static final int clearSearchButton = R.id.clear_search_button;
    public static final int createPatientFirstName = R.id.create_patient_first_name;
    public static final int createPatientLastName = R.id.create_patient_last_name;
    public static final int customRow = R.id.custom_row;
    /**
     * date_of_birth_view, edit_text, the three nid_ fields, text_input_layout, unknown_nid_button
     * and wrapper_layout use the snake_case R.id name itself as the field name.
     */
    public static final int date_of_birth_view = R.id.date_of_birth_view;
    /**
     * demographics and patientDemographics are separate fields reading different R.id names.
     */
    public static final int demographics = R.id.demographics;
    /**
     * dobField, date_of_birth_view above and patientDateOfBirth further down read three different
     * R.id fields.
     */
    public static final int dobField = R.id.dob_field;
    public static final int dueDonut = R.id.due_donut;
    public static final int dueLabel = R.id.due_label;
    public static final int dueValue = R.id.due_value;
    public static final int edit_text = R.id.edit_text;
    /**
     * emptyActionButton, emptyMessage, emptyText and emptyView each read a different R.id field,
     * so they are not interchangeable.
     */
    public static final int emptyActionButton = R.id.empty_action_button;
    public static final int emptyMessage = R.id.empty_message;
    public static final int emptyText = R.id.empty_text;
    public static final int emptyView = R.id.empty_view;
    public static final int encounterList = R.id.encounter_list;
    public static final int encounterName = R.id.encounter_name;
    public static final int encounterStatus = R.id.encounter_status;
    /**
     * The three facesheet fields and captureFacesheetButton above each read their own R.id field.
     */
    public static final int facesheetImagePlaceholderView = R.id.facesheet_image_placeholder_view;
    public static final int facesheetImageView = R.id.facesheet_image_view;
    public static final int facesheetProcessingProgressbar = R.id.facesheet_processing_progressbar;
    /**
     * firstNameTextInputLayout and firstNameWrapper are two separate ids, as are
     * lastNameTextInputLayout and lastNameWrapper below; createPatientFirstName and
     * createPatientLastName are two more.
     */
    public static final int firstNameTextInputLayout = R.id.first_name_text_input_layout;
    public static final int firstNameWrapper = R.id.first_name_wrapper;
    public static final int folderRecycler = R.id.folder_recycler;
    public static final int footerProgressBar = R.id.footer_progress_bar;
    public static final int footerText = R.id.footer_text;
    /**
     * fragmentContainer is the only named field whose name does not follow its R.id name: it reads
     * R.id.activity_content_frame, so search for that name, not fragment_container, when tracing
     * it.
     */
    public static final int fragmentContainer = R.id.activity_content_frame;
    /**
     * The seven header fields read distinct R.id fields; headerText and headerTitle in particular
     * are two ids, not one.
     */
    public static final int headerActionButton = R.id.header_action_button;
    public static final int headerCount = R.id.header_count;
    public static final int headerSortButton = R.id.header_sort_button;
    public static final int headerSubtitle = R.id.header_subtitle;
    public static final int headerText = R.id.header_text;
    public static final int headerTitle = R.id.header_title;
    public static final int headerToolbar = R.id.header_toolbar;
    public static final int itemRadioButton = R.id.item_radio_button;
    public static final int itemTitle = R.id.item_title;
    public static final int lastNameTextInputLayout = R.id.last_name_text_input_layout;
    public static final int lastNameWrapper = R.id.last_name_wrapper;
    public static final int listContainer = R.id.list_container;
    public static final int listIcon = R.id.list_icon;
    public static final int listName = R.id.list_name;
    public static final int loadMoreText = R.id.load_more_text;
    public static final int location = R.id.location;
    /**
     * lookupFragmentContainer reads R.id.lookup_fragment_container and has no link to
     * fragmentContainer above.
     */
    public static final int lookupFragmentContainer = R.id.lookup_fragment_container;
    /**
     * The seven menu fields read separate R.id entries. removePatientsItem, further down, is its
     * own field and differs from menuRemovePatients.
     */
    public static final int menuAddPatient = R.id.menu_add_patient;
    public static final int menuAssignNfc = R.id.menu_assign_nfc;
    public static final int menuRefresh = R.id.menu_refresh;
    public static final int menuRemovePatients = R.id.menu_remove_patients;
    public static final int menuRowSelector = R.id.menu_row_selector;
    public static final int menuSortBy = R.id.menu_sort_by;
    public static final int menuSortPopup = R.id.menu_sort_popup;
    public static final int modeIcon = R.id.mode_icon;
    public static final int modeListWrapper = R.id.mode_list_wrapper;
    public static final int modeTitle = R.id.mode_title;
    public static final int multiSearchHeader = R.id.multi_search_header;
    public static final int nfcAssignView = R.id.nfc_assign_view;
    public static final int nfcCancelButton = R.id.nfc_cancel_button;
    public static final int nfcIcon = R.id.nfc_icon;
    public static final int nid_edit_text = R.id.nid_edit_text;
    public static final int nid_ghost_text = R.id.nid_ghost_text;
    public static final int nid_text_input_layout = R.id.nid_text_input_layout;
    public static final int optionSwitch = R.id.option_switch;
    public static final int patientAddress = R.id.patient_address;
    public static final int patientAdmittedIcon = R.id.patient_admitted_icon;
    public static final int patientAgeSex = R.id.patient_age_sex;
    public static final int patientDateOfBirth = R.id.patient_date_of_birth;
    public static final int patientDemographics = R.id.patient_demographics;
    /**
     * patientList and patientRecyclerView are two different R.id fields.
     */
    public static final int patientList = R.id.patient_list;
    public static final int patientLocation = R.id.patient_location;
    public static final int patientLookupContent = R.id.patient_lookup_content;
    public static final int patientMrn = R.id.patient_mrn;
    public static final int patientMyChartStatus = R.id.patient_my_chart_status;
    public static final int patientName = R.id.patient_name;
    public static final int patientNationalId = R.id.patient_national_id;
    public static final int patientPhone = R.id.patient_phone;
    public static final int patientPhoto = R.id.patient_photo;
    public static final int patientProviders = R.id.patient_providers;
    public static final int patientRecyclerView = R.id.patient_recycler_view;
    /**
     * patientSearchButton, patientSearchField and patientSearchPage are separate from searchField,
     * secondarySearchField and clearSearchButton, which read their own R.id fields.
     */
    public static final int patientSearchButton = R.id.patient_search_button;
    public static final int patientSearchField = R.id.patient_search_field;
    public static final int patientSearchPage = R.id.patient_search_page;
    public static final int patientsNavItem = R.id.patients_nav_item;
    public static final int preLollipopOnlyView = R.id.pre_lollipop_only_view;
    /**
     * progressBar reads R.id.progressBar, whose name is already camelCase, so the field name
     * matches it exactly; footerProgressBar, facesheetProcessingProgressbar and progressDonut are
     * separate ids.
     */
    public static final int progressBar = R.id.progressBar;
    public static final int progressDonut = R.id.progress_donut;
    public static final int providerContainer = R.id.provider_container;
    public static final int removePatientsItem = R.id.remove_patients_item;
    /**
     * The six row fields, rowContainer to rowSelectedIcon, each read a separate R.id entry;
     * rowFrame and rowContainer are distinct.
     */
    public static final int rowContainer = R.id.row_container;
    public static final int rowDetails = R.id.row_details;
    public static final int rowFrame = R.id.row_frame;
    public static final int rowList = R.id.row_list;
    public static final int rowName = R.id.row_name;
    public static final int rowSelectedIcon = R.id.row_selected_icon;
    public static final int searchField = R.id.search_field;
    public static final int secondarySearchField = R.id.secondary_search_field;
    public static final int secondarySearchLayout = R.id.secondary_search_layout;
    public static final int sectionLabel = R.id.section_label;
    public static final int selectCheckBox = R.id.select_check_box;
    public static final int sexSpinner = R.id.sex_spinner;
    /**
     * sortByAge, sortByOldestFirst and sortByYoungestFirst are three separate ids. sortByLocation
     * here reads R.id.sort_by_location, while StringIds.sortByLocation reads
     * R.string.sort_by_location; qualify both with the class name when both classes are in scope.
     */
    public static final int sortByAge = R.id.sort_by_age;
    public static final int sortByLocation = R.id.sort_by_location;
    public static final int sortByMrn = R.id.sort_by_mrn;
    public static final int sortByName = R.id.sort_by_name;
    public static final int sortByNewNotes = R.id.sort_by_new_notes;
    public static final int sortByNewResults = R.id.sort_by_new_results;
    public static final int sortByNextDrawTime = R.id.sort_by_next_draw_time;
    public static final int sortByNextDue = R.id.sort_by_next_due;
    public static final int sortByOldestFirst = R.id.sort_by_oldest_first;
    public static final int sortByYoungestFirst = R.id.sort_by_youngest_first;
    /**
     * sortGroup reads its own R.id field, separate from menuSortBy and menuSortPopup above.
     */
    public static final int sortGroup = R.id.sort_group;
    public static final int statusIcons = R.id.status_icons;
    public static final int statusText = R.id.status_text;
    public static final int taskChooserTitleText = R.id.task_chooser_title_text;
    /**
     * taskFrequency here reads R.id.task_frequency, while StringIds.taskFrequency reads
     * R.string.task_frequency; the two names clash on static import, so qualify them with the
     * class name.
     */
    public static final int taskFrequency = R.id.task_frequency;
    /**
     * text_input_layout is a separate id from nid_text_input_layout, firstNameTextInputLayout and
     * lastNameTextInputLayout.
     */
    public static final int text_input_layout = R.id.text_input_layout;
    public static final int unknown_nid_button = R.id.unknown_nid_button;
    /**
     * wrapper_layout is its own R.id field, separate from firstNameWrapper, lastNameWrapper and
     * modeListWrapper.
     */
    public static final int wrapper_layout = R.id.wrapper_layout;
}
