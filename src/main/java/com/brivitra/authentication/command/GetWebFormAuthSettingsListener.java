/*
 * Callbacks for a web-form settings fetch: an error message or the received settings.
 */
package com.brivitra.authentication.command;

import com.brivitra.communication.CommandOwner;

public interface GetWebFormAuthSettingsListener extends CommandOwner {
    void showError5(String errorMessage);

    void onSettingsReceived(WebFormAuthSettings settings);
}
