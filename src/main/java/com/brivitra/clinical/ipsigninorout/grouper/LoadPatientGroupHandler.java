/*
 * Delivers a finished patient-group load command to whatever SignInCallbacks the owning
 * SignInService holds when the command completes. If the service or its callbacks are null, the
 * result is dropped silently and no error is raised.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import com.brivitra.clinical.ipsigninorout.communication.LoadPatientGroup;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;

public final class LoadPatientGroupHandler extends TypedCommandDelegate<LoadPatientGroup.Request,
        LoadPatientGroup.Response, SignInService> {
    /**
     * Package-private, so only classes in this package, such as SignInService.loadPatientGroup,
     * can create it.
     */
    LoadPatientGroupHandler() {}

    @Override
    public void didFinish(SignInService signInService,
                          Command<LoadPatientGroup.Request, LoadPatientGroup.Response> command) {
        if (signInService != null) {
            SignInService.SignInCallbacks callbacks = signInService.getCallbacks();
            if (callbacks != null) {
                callbacks.onLoadPatientGroup(command);
            }
        }
    }
}
