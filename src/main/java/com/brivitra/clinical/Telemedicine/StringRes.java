/*
 * Gives string resource ids camelCase constant names for code in this package. Each field holds
 * only an int id, never the text itself, so callers turn it into words with a Context, for example
 * getString(StringRes.title). Format arguments, if a string takes any, are filled when it is
 * resolved, not here.
 */
package com.brivitra.clinical.Telemedicine;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class StringRes {
    /**
     * Every constant below is an int id. Concatenating one into a message without resolving it
     * first puts digits into the text instead of the words.
     */
    public static final int andSeparator = R.string.and_separator;
    public static final int callFullMessage = R.string.call_full_message;
    public static final int genericErrorMessage = R.string.generic_error_message;
    public static final int joinButtonDefault = R.string.join_button_default;
    public static final int lastCheckedLabel = R.string.last_checked_label;
    public static final int licenseDisabledMessage = R.string.license_disabled_message;
    public static final int missingLinkMessage = R.string.missing_link_message;
    public static final int noUpdate = R.string.no_update;
    public static final int noUsersMessage = R.string.no_users_message;
    public static final int notificationsSentLabel = R.string.notifications_sent_label;
    public static final int patientWaitingMessage = R.string.patient_waiting_message;
    public static final int priority = R.string.priority;
    public static final int title = R.string.title;
    public static final int unknownStatus = R.string.unknown_status;
    public static final int unsupportedDeviceMessage = R.string.unsupported_device_message;
    public static final int userErrorSuffix = R.string.user_error_suffix;
    public static final int videoBlockedDetail = R.string.video_blocked_detail;
    public static final int videoBlockedTitle = R.string.video_blocked_title;
    public static final int videoUnavailableMessage = R.string.video_unavailable_message;
}
