/*
 * Callbacks a command owner receives with native 2FA settings or an error message.
 */
package com.brivitra.authentication.command;

import com.brivitra.communication.CommandOwner;

public interface GetNative2FASettingsListener extends CommandOwner {
    void onSettingsReceived(GetNative2FASettings.Response settings);
    void onError(String msg);
}
