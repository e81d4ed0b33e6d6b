/*
 * Hands a finished sign-in command, successful or failed, to onSignIn on the SignInService
 * callbacks. No callback fires when the service or its callbacks are null.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import com.brivitra.clinical.ipsigninorout.communication.SignIn;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;

public final class SignInHandler extends TypedCommandDelegate<SignIn.Request, SignIn.Response, SignInService> {
    SignInHandler() {}

    @Override
    public void didFinish(SignInService signInService, Command<SignIn.Request,
            SignIn.Response> command) {
        if (signInService != null) {
            SignInService.SignInCallbacks callbacks = signInService.getCallbacks();
            if (callbacks != null) {
                callbacks.onSignIn(command);
            }
        }
    }
}
