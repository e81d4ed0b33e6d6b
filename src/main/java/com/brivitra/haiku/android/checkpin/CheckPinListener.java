/*
 * Receives CheckPinCommand outcomes: an error with a retry flag, or a refresh token.
 */
package com.brivitra.haiku.android.checkpin;

import com.brivitra.communication.CommandOwner;

public interface CheckPinListener extends CommandOwner {

    void onPinError(String error, boolean canRetry);
    void onTokenReceived(String refreshToken);

}
