/*
 * Sends the sign-in Load command over the connection from BaseCommandHandler and passes the
 * finished command to one LoadListener. setListener should run before loadSignIn. LoadCallback
 * reads the listener through getListener only when the command finishes, so the listener present
 * then gets the result.
 */
package com.brivitra.clinical.ipsigninorout.signin;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brivitra.clinical.ipsigninorout.BaseCommandHandler;
import com.brivitra.clinical.ipsigninorout.communication.Load;
import com.brivitra.communication.Command;

public class SignInRepository extends BaseCommandHandler {
    public interface LoadListener {
        void onLoaded(@NonNull Command<Load.Request, Load.Response> command);
    }

    public SignInRepository(@NonNull Application app) {
        super(app);
    }

    /**
     * Only one listener is held; a later setListener replaces it, and null stops delivery.
     */
    private LoadListener listener;

    public LoadListener getListener() {
        return listener;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public final void loadSignIn() {
        Command<Load.Request, Load.Response> command = new Command<>(getConnection(), "Epic.Mobile.TreatmentTeam.SignIn.Load", new Load.Request(), Load.Response.class);
        command.beginExecute(this, new LoadCallback());
    }
}
