/*
 * Routes a completed load-view command to onLoadView on the SignInService's callbacks. The
 * callbacks are read when the command finishes, so callbacks set or cleared after the request
 * began decide where the result goes.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import com.brivitra.clinical.ipsigninorout.communication.LoadView;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;

public final class LoadViewHandler extends TypedCommandDelegate<LoadView.Request, LoadView.Response, SignInService> {
    LoadViewHandler() {}

    @Override
    public void didFinish(SignInService signInService,
                          Command<LoadView.Request, LoadView.Response> command) {
        if (signInService != null) {
            SignInService.SignInCallbacks callbacks = signInService.getCallbacks();
            if (callbacks != null) {
                callbacks.onLoadView(command);
            }
        }
    }
}
