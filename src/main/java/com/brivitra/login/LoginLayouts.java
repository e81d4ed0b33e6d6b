/*
 * Gives the login fragments' layout resource ids constant names for inflating their views.
 */
package com.brivitra.login;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class LoginLayouts
{
    public static final int BIOMETRIC_AUTH_FRAGMENT = R.layout.biometric_auth_fragment;
    public static final int fragmentBiometricLogin = R.layout.fragment_biometric_login;
}
