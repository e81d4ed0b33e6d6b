/*
 * Re-exports seven layout resource ids from R as constants. They are in ASCII order of field name
 * and mix camelCase and snake_case names.
 */
package com.brivitra.authentication;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class LayoutIds
{
    public static final int device = R.layout.device;
    /**
     * fragmentWebFormAuth and fragment_web_form are separate layouts with separate ids.
     */
    public static final int fragmentWebFormAuth = R.layout.fragment_web_form_auth;
    public static final int fragment_biometric_authentication = R.layout.fragment_biometric_authentication;
    public static final int fragment_login = R.layout.fragment_login;
    public static final int fragment_login_id = R.layout.fragment_login_id;
    public static final int fragment_web_form = R.layout.fragment_web_form;
    public static final int workflow = R.layout.workflow;
}
