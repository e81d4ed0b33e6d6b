/*
 * Receives the outcome of resolving workflow contexts: a completable authentication plan, a
 * failure without a plan, or an error message.
 */
package com.brivitra.authentication.command;

import com.brivitra.authentication.AuthenticationPlan;
import com.brivitra.communication.CommandOwner;

public interface ResolveMultipleContextsListener extends CommandOwner {
    void onSuccess(AuthenticationPlan plan);

    void onFailure();


    /**
     * Reports the given error message.
     */
    void showError2(String msg);
}
