/*
 * Returns the phone-number validation command started by SignInService.validatePhoneNumber to
 * onValidatePhoneNumber on the service's current callbacks, passing failed commands through as
 * well. If the service or its callbacks are null, the result is silently lost.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import com.brivitra.clinical.ipsigninorout.communication.ValidatePhoneNumber;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;

public final class ValidatePhoneNumberHandler extends TypedCommandDelegate<ValidatePhoneNumber.Request,
        ValidatePhoneNumber.Response, SignInService> {
    ValidatePhoneNumberHandler() {}

    @Override
    public void didFinish(SignInService signInService,
                          Command<ValidatePhoneNumber.Request, ValidatePhoneNumber.Response> command) {
        if (signInService != null) {
            SignInService.SignInCallbacks callbacks = signInService.getCallbacks();
            if (callbacks != null) {
                callbacks.onValidatePhoneNumber(command);
            }
        }
    }
}
