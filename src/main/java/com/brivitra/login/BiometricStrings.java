/*
 * Gives the login screens' string resource ids constant names, copied from the generated R.string
 * class so callers can look up text by these names. The names use three styles: upper case
 * (CANCEL, ERROR_*), camel case (dialogTitle) and snake case (error_title, no_browser_message).
 * Each one must be kept exactly as written, because callers refer to it by that spelling.
 */
package com.brivitra.login;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class BiometricStrings
{
    /**
     * CANCEL and negativeButton point at two different strings, as do TITLE, dialogTitle and
     * error_title. Changing one does not change the other.
     */
    public static final int CANCEL = R.string.cancel;
    /**
     * The ERROR_ constants each point at their own string, so each error case can show its own
     * text.
     */
    public static final int ERROR_ACCESS_DENIED = R.string.error_access_denied;
    public static final int ERROR_GENERIC = R.string.error_generic;
    public static final int ERROR_INVALID_CLIENT = R.string.error_invalid_client;
    public static final int ERROR_INVALID_GRANT = R.string.error_invalid_grant;
    public static final int ERROR_INVALID_REQUEST = R.string.error_invalid_request;
    public static final int ERROR_INVALID_SCOPE = R.string.error_invalid_scope;
    public static final int ERROR_SERVER = R.string.error_server;
    public static final int ERROR_UNAUTHORIZED_CLIENT = R.string.error_unauthorized_client;
    public static final int ERROR_UNSUPPORTED_RESPONSE_TYPE = R.string.error_unsupported_response_type;
    public static final int NOT_ENROLLED = R.string.not_enrolled;
    public static final int TITLE = R.string.title;
    public static final int dialogMessage = R.string.dialog_message;
    public static final int dialogTitle = R.string.dialog_title;
    public static final int error_title = R.string.error_title;
    public static final int negativeButton = R.string.negative_button;
    public static final int no_browser_message = R.string.no_browser_message;
    public static final int positiveButton = R.string.positive_button;
}
