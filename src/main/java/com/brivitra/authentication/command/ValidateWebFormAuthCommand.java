/*
 * Sends a web-form authentication validation request over a Connection and reports the outcome to
 * a WebFormAuthListener. The singleton command builds a ValidateWebFormAuthRequest from the
 * caller's arguments and hands it to beginCommand, together with the listener and the singleton
 * handler. The handler later turns either a command error or the ValidateWebFormAuthResponse into
 * exactly one listener callback.
 */
package com.brivitra.authentication.command;

import com.brivitra.communication.BaseCommand;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandHandler;
import com.brivitra.communication.Connection;

import kotlin.jvm.internal.Intrinsics;

public final class ValidateWebFormAuthCommand extends BaseCommand<ValidateWebFormAuthRequest, ValidateWebFormAuthResponse, WebFormAuthListener> {
    public static final ValidateWebFormAuthCommand INSTANCE = new ValidateWebFormAuthCommand();

    private ValidateWebFormAuthCommand() {
    }

    @Override
    public String getCommandName() {
        return "Epic.Mobile.Core.Authentication.ValidateWebFormAuth";
    }

    @Override
    public Class<ValidateWebFormAuthResponse> getResponseClass() {
        // Must agree with the response type argument of BaseCommand, which is also the type
        // onCommandFinished receives.
        return ValidateWebFormAuthResponse.class;
    }

    public final void validateWebFormAuth(Connection connection, String loginID, String context, String deviceID, boolean allowSso, String token, WebFormAuthListener listener) {
		Intrinsics.checkNotNullParameter(connection, "connection");
		Intrinsics.checkNotNullParameter(loginID, "loginID");
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(deviceID, "deviceID");
		Intrinsics.checkNotNullParameter(token, "token");
		Intrinsics.checkNotNullParameter(listener, "listener");

        // allowSso is a primitive, so it needs no null check; every reference argument is checked
        // above, so the request is never built from a null value.
        beginCommand(connection, 
                new ValidateWebFormAuthRequest(loginID, context, deviceID, allowSso, token),
                listener, ValidateWebFormAuthHandler.INSTANCE);
    }

    public static final class ValidateWebFormAuthHandler implements CommandHandler<ValidateWebFormAuthResponse, WebFormAuthListener> {
        public static final ValidateWebFormAuthHandler INSTANCE = new ValidateWebFormAuthHandler();

        private ValidateWebFormAuthHandler() {
        }

        @Override
        public void onCommandError(CommandError error, WebFormAuthListener listener) {
            Intrinsics.checkNotNullParameter(error, "error");
            Intrinsics.checkNotNullParameter(listener, "listener");
			String message = error.getLocalizedMessage();
			Intrinsics.checkNotNullExpressionValue(message, "error.localizedMessage");
			// Command failures are never attributed to the identity provider, so the flag is fixed
			// at false.
			listener.onAuthError(message, false);
        }

        @Override
        public void onCommandFinished(ValidateWebFormAuthResponse response, WebFormAuthListener listener) {
            Intrinsics.checkNotNullParameter(response, "response");
            Intrinsics.checkNotNullParameter(listener, "listener");
            // An empty error message is the success signal: "" yields onAuthSuccess with the
            // employee ID, while any non-empty text goes to onAuthError with the response's own
            // IdP flag.
            if (response.getErrorMessage().length() == 0) {
                listener.onAuthSuccess(response.getEmpID());
            }
            else {
                listener.onAuthError(response.getErrorMessage(), response.getErrorFromIdP());
            }
        }
    }
}
