/*
 * Passes a finished profile load, started by UserProfileRepository.loadUserProfile, to
 * onUserProfileLoaded on the repository's UserProfileCallbacks, which SignInViewModel implements.
 * If the repository or its callbacks are null, the result is never delivered.
 */
package com.brivitra.clinical.ipsigninorout.presentation;

import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;

public final class LoadUserProfileHandler extends TypedCommandDelegate<LoadUserProfile.Request, LoadUserProfile.Response, UserProfileRepository> {
    LoadUserProfileHandler() {}

    @Override
    public void didFinish(UserProfileRepository repository, Command<LoadUserProfile.Request, LoadUserProfile.Response> command) {
        if (repository != null) {

            UserProfileRepository.UserProfileCallbacks callbacks = repository.getCallbacks();

            if (callbacks != null) {
                callbacks.onUserProfileLoaded(command);
            }

        }
    }
}
