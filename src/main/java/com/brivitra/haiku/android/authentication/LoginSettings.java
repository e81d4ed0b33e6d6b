/*
 * Three boolean login options that the login fragments read; each implementation decides where the
 * values come from.
 */
package com.brivitra.haiku.android.authentication;

public interface LoginSettings
{
    boolean isUsernameRemembered();

    boolean isPasswordShown();

    boolean isFingerprintEnabled();
}
