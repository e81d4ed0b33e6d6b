/*
 * Callbacks that receive the outcome of a web-form authentication validation, either success or
 * error.
 */
package com.brivitra.authentication.command;

import com.brivitra.communication.CommandOwner;

public interface WebFormAuthListener extends CommandOwner {
    void onAuthSuccess(String empID);

    void onAuthError(String message, boolean errorFromIdP);
}
