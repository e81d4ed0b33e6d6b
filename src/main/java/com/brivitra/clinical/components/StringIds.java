/*
 * Republishes string resource ids from the same R class as int constants, one per string resource,
 * so components look up text through this class. The constants carry ids, not text, so callers
 * still resolve them through Android resources.
 */
package com.brivitra.clinical.components;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class StringIds {
    /**
     * Three entries share the ERROR_DEEP_LINK_ACTIVITY prefix: a plain message plus two variants
     * named as format strings, one of them for accessibility.
     */
    public static final int ERROR_DEEP_LINK_ACTIVITY = R.string.error_deep_link_activity;
    public static final int ERROR_DEEP_LINK_ACTIVITY_ACCESSIBILITY_FORMAT = R.string.error_deep_link_activity_accessibility_format;
    public static final int ERROR_DEEP_LINK_ACTIVITY_FORMAT = R.string.error_deep_link_activity_format;
    public static final int ERROR_NFC_PATIENT_MISSING_STATE = R.string.error_nfc_patient_missing_state;
    public static final int ERROR_NFC_SCANNED_UNRECOGNIZED = R.string.error_nfc_scanned_unrecognized;
    public static final int ERROR_PATIENT_WITHOUT_MENU = R.string.error_patient_without_menu;
    /**
     * These entries group the title, description and positive button text for one dialog, then the
     * title and description for a second.
     */
    public static final int HH_JUMP_TO_HYPERSPACE_INFORMATION_DIALOG_DESCRIPTION = R.string.hh_jump_to_hyperspace_information_dialog_description;
    public static final int HH_JUMP_TO_HYPERSPACE_INFORMATION_DIALOG_POSITIVE_BUTTON = R.string.hh_jump_to_hyperspace_information_dialog_positive_button;
    public static final int HH_JUMP_TO_HYPERSPACE_INFORMATION_DIALOG_TITLE = R.string.hh_jump_to_hyperspace_information_dialog_title;
    public static final int HH_JUMP_TO_HYPERSPACE_UNFINISHED_LOADING_DIALOG_DESCRIPTION = R.string.hh_jump_to_hyperspace_unfinished_loading_dialog_description;
    public static final int HH_JUMP_TO_HYPERSPACE_UNFINISHED_LOADING_DIALOG_TITLE = R.string.hh_jump_to_hyperspace_unfinished_loading_dialog_title;
    public static final int MY_PROFILE_UNSUPPORTED_ERROR = R.string.my_profile_unsupported_error;
    public static final int NFC_PATIENT_NOT_LOADED = R.string.nfc_patient_not_loaded;
    public static final int OK_TEXT = R.string.ok_text;
    public static final int POST_ADMINISTRATION_FALIED_ALERT_MESSAGE = R.string.post_administration_falied_alert_message;
    public static final int POST_ADMINISTRATION_FALIED_ALERT_TITLE = R.string.post_administration_falied_alert_title;
    /**
     * Title and message constants come as a pair for one alert, like the POST_ADMINISTRATION pair
     * before them.
     */
    public static final int TIMEOUT_OR_LOGOUT_MESSAGE_TEXT = R.string.timeout_or_logout_message_text;
    public static final int TIMEOUT_OR_LOGOUT_TITLE_TEXT = R.string.timeout_or_logout_title_text;
    public static final int TOOLBAR_PATIENT_SUMMARY_ACCESSIBILITY_DESCRIPTOR = R.string.toolbar_patient_summary_accessibility_descriptor;
    /**
     * The last two names use camel case unlike the constants above, yet still point at snake case
     * resource names.
     */
    public static final int deepLinkUnavailable = R.string.deep_link_unavailable;
    public static final int message = R.string.message;
}
