/*
 * A singleton command that fetches web-form authentication settings for a context, login ID and
 * device ID, and reports the outcome to a listener through a shared handler. The handler sends
 * command errors and non-empty server error messages to showError5, and otherwise hands the
 * settings object to onSettingsReceived.
 */
package com.brivitra.authentication.command;

import com.brivitra.communication.BaseCommand;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandHandler;
import com.brivitra.communication.Connection;

public final class GetWebFormAuthSettingsCommand extends BaseCommand<GetWebFormAuthSettingsRequest, GetWebFormAuthSettingsResponse, GetWebFormAuthSettingsListener> {
    /**
     * The instance is created once in the static initializer, and the private constructor blocks
     * any other instances.
     */
    public static final GetWebFormAuthSettingsCommand INSTANCE;

    private GetWebFormAuthSettingsCommand() {
    }

    public final void fetch(Connection connection, int context, String loginID, String deviceID, GetWebFormAuthSettingsListener listener) {
        // FetchHandler holds no fields, so its one instance serves every fetch.
        CommandHandler<GetWebFormAuthSettingsResponse, GetWebFormAuthSettingsListener> handler = FetchHandler.INSTANCE;
        super.beginCommand(connection, new GetWebFormAuthSettingsRequest(context, loginID, deviceID), listener, handler);
    }

    @Override
    public String getCommandName() {
        return "Epic.Mobile.Core.Authentication.GetWebFormAuthSettings";
    }

    @Override
    public Class<GetWebFormAuthSettingsResponse> getResponseClass() {
        return GetWebFormAuthSettingsResponse.class;
    }

    static {
        INSTANCE = new GetWebFormAuthSettingsCommand();
    }

    public static final class FetchHandler implements CommandHandler<GetWebFormAuthSettingsResponse, GetWebFormAuthSettingsListener> {
        public static final GetWebFormAuthSettingsCommand.FetchHandler INSTANCE;

        private FetchHandler() {
        }

        @Override
        public void onCommandError(CommandError error, GetWebFormAuthSettingsListener listener) {

            // Transport errors surface through their internal message, on the same callback used
            // for server-side errors.
            String message = error.getInternalMessage();
            listener.showError5(message);
        }

        @Override
        public void onCommandFinished(GetWebFormAuthSettingsResponse response, GetWebFormAuthSettingsListener listener) {

            CharSequence errorMessage = response.getErrorMessage();
            // A null or empty error message counts as success, so the settings are delivered
            // whenever the server reports no error text.
            if (errorMessage != null && errorMessage.length() != 0) {
                listener.showError5(response.getErrorMessage());
            } else {
                listener.onSettingsReceived(response.getWebFormAuthSettings());
            }
        }

        static {
            INSTANCE = new GetWebFormAuthSettingsCommand.FetchHandler();
        }
    }
}
