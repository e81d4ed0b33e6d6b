/*
 * Lists the three ways a two-factor attempt can fail: a wrong passcode, a denied push, or a
 * timeout.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa;

import java.io.Serializable;

public enum FailedReason implements Serializable {
    InvalidPasscode,
    DeniedFromPush,
    Timeout
}
