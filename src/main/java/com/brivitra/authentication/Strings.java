/*
 * Re-exports three string resource ids from R as upper-case constants, alongside the larger set in
 * AuthenticationResources.
 */
package com.brivitra.authentication;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class Strings
{
    public static final int ACCEPT = R.string.accept;
    public static final int ATTEMPTS_EXCEEDED_MESSAGE = R.string.attempts_exceeded_message;
    public static final int BIOMETRIC_AUTHENTICATION = R.string.biometric_authentication;
}
