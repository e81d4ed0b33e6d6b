/*
 * Sends a reassign request as a Command over the handler's connection. When the command finishes,
 * it forwards the command to whichever listener is set at that moment.
 */
package com.brivitra.clinical.ipsigninorout.reassign;

import android.app.Application;

import com.brivitra.clinical.ipsigninorout.BaseCommandHandler;
import com.brivitra.clinical.ipsigninorout.communication.Reassign;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;

public final class ReassignRequestViewModel extends BaseCommandHandler {
    private ReassignRequestViewModel.Listener listener;

    public final ReassignRequestViewModel.Listener getListener() {
        return this.listener;
    }

    public final void sendReassignRequest(Reassign.Request request) {
        // The command carries the service name, the request and the response class it expects
        // back.
        Command<Reassign.Request, Reassign.Response> command = new Command<>(this.getConnection(),
                "Epic.Mobile.TreatmentTeam.SignIn.Reassign", request, Reassign.Response.class);
        TypedCommandDelegate<Reassign.Request, Reassign.Response, ReassignRequestViewModel> delegate =
                new TypedCommandDelegate<Reassign.Request, Reassign.Response, ReassignRequestViewModel>() {
            @Override
            public void didFinish(ReassignRequestViewModel owner, Command<Reassign.Request, Reassign.Response> command) {
                ReassignRequestViewModel.Listener listener = owner.getListener();
                if (listener != null) {
                    listener.onResponse(command);
                }
            }
        };
        // This instance is passed as the owner that didFinish receives.
        command.beginExecute(this, delegate);
    }

    public final void setListener(ReassignRequestViewModel.Listener callback) {
        this.listener = callback;
    }

    public ReassignRequestViewModel(Application app) {
        super(app);
    }

    public interface Listener {
        /**
         * Gets the whole command, not just a response, so the listener reads the outcome from it.
         */
        void onResponse(Command<Reassign.Request, Reassign.Response> command);
    }
}
