/*
 * Routes a finished sign-in Load command back to the sign-in flow: didFinish hands it to whatever
 * LoadListener the SignInRepository holds at that moment, and drops it when the repository
 * reference or its listener is null.
 */
package com.brivitra.clinical.ipsigninorout.signin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.clinical.ipsigninorout.communication.Load;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;

public final class LoadCallback extends TypedCommandDelegate<Load.Request, Load.Response, SignInRepository> {

    /**
     * Package-private, so only classes in this package, such as SignInRepository, can create it.
     */
    LoadCallback() {}

    @Override
    public void didFinish(@Nullable SignInRepository ref, @NonNull Command<Load.Request, Load.Response> command) {
        if (ref != null) {
            SignInRepository.LoadListener listener = ref.getListener();
            if (listener != null) {
                listener.onLoaded(command);
            }
        }
    }
}
