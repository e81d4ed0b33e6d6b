/*
 * Callbacks for the outcome of a passcode validation, implemented by an owner that also supplies
 * the command collection its commands run under.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa;

import com.brivitra.communication.CommandOwner;

public interface OtpListener extends CommandOwner {
    void onValidationError(String errorMessage);

    void onTokenReceived(String token);

    void onValidationFailed(String message, String errorMessageCode);
}
