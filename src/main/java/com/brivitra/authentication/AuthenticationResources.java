/*
 * Re-exports thirty string resource ids from the generated R class as constants. Field names mix
 * camelCase (authenticationTitle) and snake_case (login_error), and each keeps its own spelling,
 * so callers must use the exact name. Strings, in this package, holds three more string ids in
 * upper-case form.
 */
package com.brivitra.authentication;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class AuthenticationResources
{
    public static final int authenticationTitle = R.string.authentication_title;
    /**
     * The three authentication_not_setup ids are separate resources for a button, a message and a
     * title.
     */
    public static final int authentication_not_setup_button = R.string.authentication_not_setup_button;
    public static final int authentication_not_setup_message = R.string.authentication_not_setup_message;
    public static final int authentication_not_setup_title = R.string.authentication_not_setup_title;
    public static final int barcode_lookup_failed = R.string.barcode_lookup_failed;
    public static final int biometricFallbackText = R.string.biometric_fallback_text;
    public static final int biometric_authentication_title = R.string.biometric_authentication_title;
    public static final int closeDescription = R.string.close_description;
    public static final int deepLinkBlockedMessage = R.string.deep_link_blocked_message;
    public static final int deepLinkUnavailableMessage = R.string.deep_link_unavailable_message;
    public static final int genericError = R.string.generic_error;
    public static final int login_error = R.string.login_error;
    public static final int login_id_title = R.string.login_id_title;
    public static final int login_title = R.string.login_title;
    public static final int looking_up_barcode = R.string.looking_up_barcode;
    public static final int mobileQbaLoginFailed = R.string.mobile_qba_login_failed;
    /**
     * native2FAFallbackText maps to native2_fa_fallback_text, so the resource name splits "2FA"
     * differently from the field name.
     */
    public static final int native2FAFallbackText = R.string.native2_fa_fallback_text;
    public static final int noFeedingsAccess = R.string.no_feedings_access;
    public static final int noMarAccess = R.string.no_mar_access;
    public static final int passwordFallbackText = R.string.password_fallback_text;
    public static final int problem_while_authenticating = R.string.problem_while_authenticating;
    public static final int reauthTitle = R.string.reauth_title;
    /**
     * retry and try_again are two distinct string resources with separate values. Neither is an
     * alias of the other.
     */
    public static final int retry = R.string.retry;
    public static final int sameUserError = R.string.same_user_error;
    public static final int securityQuestionsFallbackText = R.string.security_questions_fallback_text;
    public static final int try_again = R.string.try_again;
    public static final int validate_user_error = R.string.validate_user_error;
    public static final int webFormAuthTitle = R.string.web_form_auth_title;
    /**
     * The two web_form_auth_ssl_error ids pair a message with a title.
     */
    public static final int web_form_auth_ssl_error_message = R.string.web_form_auth_ssl_error_message;
    public static final int web_form_auth_ssl_error_title = R.string.web_form_auth_ssl_error_title;
}
