/*
 * Possible sign-in states; ShiftTimeFragment refuses to start with Error.
 */
package com.brivitra.haiku.android.syncmanager;

public enum SignInState {
    SignedIn, SignedOut, Error
}
