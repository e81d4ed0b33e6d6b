/*
 * Gathers the string resource ids of the ipsigninorout screens, each constant equal to the
 * R.string field it names, so their code refers to sign-in and sign-out text through one class.
 * The names mix camel case with the resources' own snake_case spelling, and a few drop the prefix
 * their resource carries.
 */
package com.brivitra.clinical.ipsigninorout;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class SignInOutStrings {
    public static final int allSelectedButtonText = R.string.all_selected_button_text;
    public static final int assignmentsUpdatedMessage = R.string.assignments_updated_message;
    public static final int completionMessage = R.string.completion_message;
    /**
     * ShiftDetailsFragment passes this to String.format with two formatted date-times, the shift's
     * start and then its end, so the text needs two string placeholders in that order. When either
     * date is missing, an empty entry is shown and this format is not used.
     */
    public static final int currentSignInTimeFormat = R.string.current_sign_in_time_format;
    public static final int deepLinkBlockedMessage = R.string.deep_link_blocked_message;
    public static final int deepLinkMessage = R.string.deep_link_message;
    public static final int emptyDepartment = R.string.empty_department;
    public static final int emptyProviderTeam = R.string.empty_provider_team;
    public static final int errorMessage = R.string.error_message;
    public static final int navigation_blocked_message = R.string.navigation_blocked_message;
    public static final int newProviderHelpText = R.string.new_provider_help_text;
    public static final int newProviderTitle = R.string.new_provider_title;
    public static final int noAssignmentsMessage = R.string.no_assignments_message;
    public static final int no_provider_assigned = R.string.no_provider_assigned;
    public static final int patientSelectedCount = R.string.patient_selected_count;
    public static final int positiveButton = R.string.positive_button;
    public static final int reassign_failure_message = R.string.reassign_failure_message;
    public static final int reassign_patients_button = R.string.reassign_patients_button;
    public static final int reassign_success_message = R.string.reassign_success_message;
    /**
     * reassignedToProvider and reassigned_to_provider hold the same id, so either name yields the
     * same text.
     */
    public static final int reassignedToProvider = R.string.reassigned_to_provider;
    public static final int reassigned_to_provider = R.string.reassigned_to_provider;
    public static final int screenTitle = R.string.screen_title;
    public static final int signInCountDefault = R.string.sign_in_count_default;
    public static final int signInDepartmentsNoPatients = R.string.sign_in_departments_no_patients;
    public static final int signInOnlyDepartments = R.string.sign_in_only_departments;
    /**
     * ShiftDetailsFragment sets this as its title on each onStart, before it clears the subtitle
     * and shows its content.
     */
    public static final int signInTitle = R.string.sign_in_title;
    public static final int signInWithPatientsCount = R.string.sign_in_with_patients_count;
    public static final int signOut = R.string.sign_out;
    public static final int sign_in_out_grouper_collapse_description = R.string.sign_in_out_grouper_collapse_description;
    public static final int sign_in_out_grouper_deselect_all = R.string.sign_in_out_grouper_deselect_all;
    public static final int sign_in_out_grouper_expand_description = R.string.sign_in_out_grouper_expand_description;
    public static final int sign_in_out_grouper_no_patients = R.string.sign_in_out_grouper_no_patients;
    public static final int sign_in_out_grouper_patient_content_description_assigned_provider = R.string.sign_in_out_grouper_patient_content_description_assigned_provider;
    public static final int sign_in_out_grouper_patient_content_description_dob = R.string.sign_in_out_grouper_patient_content_description_dob;
    public static final int sign_in_out_grouper_patient_content_description_mrn = R.string.sign_in_out_grouper_patient_content_description_mrn;
    public static final int sign_in_out_grouper_patient_content_description_room_bed = R.string.sign_in_out_grouper_patient_content_description_room_bed;
    public static final int sign_in_out_grouper_patient_count = R.string.sign_in_out_grouper_patient_count;
    public static final int sign_in_out_grouper_select_all = R.string.sign_in_out_grouper_select_all;
    public static final int sign_in_reassign_title = R.string.sign_in_reassign_title;
    public static final int sign_in_selection_add_department = R.string.sign_in_selection_add_department;
    public static final int sign_in_selection_add_team = R.string.sign_in_selection_add_team;
    public static final int sign_in_selection_search_departments = R.string.sign_in_selection_search_departments;
    public static final int sign_in_selection_search_teams = R.string.sign_in_selection_search_teams;
    public static final int sign_out_reassign_title = R.string.sign_out_reassign_title;
    public static final int smarthandoff_handoff_select_patient_selection_empty_grouper = R.string.smarthandoff_handoff_select_patient_selection_empty_grouper;
    public static final int smarthandoff_handoff_select_patient_selection_show_not_matching_filter = R.string.smarthandoff_handoff_select_patient_selection_show_not_matching_filter;
    public static final int smarthandoff_handoff_select_patient_selection_show_not_preassigned = R.string.smarthandoff_handoff_select_patient_selection_show_not_preassigned;
    public static final int smarthandoff_handoff_sign_in_selection_add_department = R.string.smarthandoff_handoff_sign_in_selection_add_department;
    public static final int smarthandoff_handoff_sign_in_selection_add_team = R.string.smarthandoff_handoff_sign_in_selection_add_team;
    public static final int someSelectedButtonText = R.string.some_selected_button_text;
    public static final int subtitleDeptOnly = R.string.subtitle_dept_only;
    public static final int subtitleDeptsAndPatients = R.string.subtitle_depts_and_patients;
    public static final int subtitleProviderTeam = R.string.subtitle_provider_team;
    public static final int titleDepartment = R.string.title_department;
    public static final int titleProviderTeam = R.string.title_provider_team;
    public static final int updateSignIn = R.string.update_sign_in;
    /**
     * This and the three below map to resources with an ip_sign_in_ prefix. ShiftDetailsFragment
     * formats this one with a single argument, the whole hours of a shift length in minutes, so a
     * 600-minute length is shown as 10.
     */
    public static final int shiftLengthHours = R.string.ip_sign_in_shift_length_hours;
    /**
     * Shown as a long toast when sign-in validation reports an empty role.
     */
    public static final int roleRequired = R.string.ip_sign_in_role_required;
    /**
     * Shown as a long toast when sign-in validation reports no shift end time.
     */
    public static final int endTimeRequired = R.string.ip_sign_in_end_time_required;
    /**
     * Shown as a long toast when validation reports that a contact number is needed; any result
     * not named in that switch shows the phone error text instead.
     */
    public static final int contactRequired = R.string.ip_sign_in_contact_required;
}
