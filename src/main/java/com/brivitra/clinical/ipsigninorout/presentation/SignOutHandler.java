/*
 * Delivers a finished sign-out command, failed or not, to onSignOut on the repository's
 * UserProfileCallbacks, which SignInViewModel implements. If the repository or its callbacks are
 * null, the result is silently dropped.
 */
package com.brivitra.clinical.ipsigninorout.presentation;

import com.brivitra.clinical.ipsigninorout.communication.SignOut;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;

public final class SignOutHandler extends TypedCommandDelegate<SignOut.Request, SignOut.Response, UserProfileRepository> {
    SignOutHandler() {}

    @Override
    public void didFinish(UserProfileRepository repository, Command<SignOut.Request, SignOut.Response> command) {
        if (repository != null) {
            UserProfileRepository.UserProfileCallbacks callbacks = repository.getCallbacks();
            if (callbacks != null) {
                callbacks.onSignOut(command);
            }
        }
    }
}
