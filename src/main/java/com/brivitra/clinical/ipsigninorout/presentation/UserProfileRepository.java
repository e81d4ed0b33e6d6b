/*
 * Adds profile loading and sign-out to SignInRepository and routes both results through a single
 * UserProfileCallbacks reference that the handlers read when each command finishes. Each method
 * builds a request, wraps it in a Command over the inherited connection and starts it with a fresh
 * handler.
 */
package com.brivitra.clinical.ipsigninorout.presentation;

import com.brivitra.clinical.ipsigninorout.communication.SignOut;
import android.app.Application;

import com.brivitra.clinical.ipsigninorout.signin.SignInRepository;
import com.brivitra.communication.Command;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;

public final class UserProfileRepository extends SignInRepository {
    /**
     * Null until setCallbacks runs; SignInViewModel sets it to itself in its constructor.
     */
    private UserProfileCallbacks callbacks;

    public UserProfileRepository(Application app) {
        super(app);
    }

    public final UserProfileCallbacks getCallbacks() {
        return this.callbacks;
    }

    /**
     * Sends userId as the record ID under a fixed record INI, with no check on userId here; the
     * result arrives at onUserProfileLoaded.
     */
    public final void loadUserProfile(String userId) {
        final LoadUserProfile.Request request = new LoadUserProfile.Request();
        request.setRecordINI("EMP");
        request.setRecordID(userId);
        new Command<>(this.getConnection(), "Epic.Mobile.UnifiedDirectory.LoadUserProfile", request, LoadUserProfile.Response.class).beginExecute(this, new LoadUserProfileHandler());

    }

    public final void setCallbacks(UserProfileCallbacks callback) {
        this.callbacks = callback;
    }

    public final void signOut() {
        final SignOut.Request request = new SignOut.Request(null, 1, null);
        new Command<>(this.getConnection(), "Epic.Mobile.TreatmentTeam.SignIn.SignOut", request, SignOut.Response.class).beginExecute(this, new SignOutHandler());

    }


    public interface UserProfileCallbacks {
        void onSignOut(Command<SignOut.Request, SignOut.Response> command);

        void onUserProfileLoaded(Command<LoadUserProfile.Request, LoadUserProfile.Response> command);
    }
}
