/*
 * Completion handler for a login command that updates the connection's authentication state and
 * then reports through a LoginCallback. An error becomes a synthetic LoginResponseImpl and marks
 * the connection unauthenticated. A Success status stores the returned settings, refreshes the
 * timestamp and marks the connection authenticated. Any other status leaves the connection
 * untouched.
 */
package com.brivitra.communication;

public class LoginCommandHandler<T extends CommandOwner> extends TypedCommandDelegate<Object, LoginResponse, T>
{
    private final Connection _connection;
    private final LoginCallback<T> _callback;

    public LoginCommandHandler(Connection connection, LoginCallback<T> callback)
    {
        _connection = connection;
        _callback = callback;
    }

    @Override
    public void didFinish(T owner, Command<Object, LoginResponse> cmd)
    {
        // getResponse may build a blank response from the response class if none was set.
        LoginResponse response = cmd.getResponse();

        EpicSettings settings = null;

        if (cmd.hasError())
        {
            // Example: an error with code CommandNotFound gives status CommandNotFound; any other
            // code gives CommandFailure.
            ResponseStatus status = cmd.getError().getErrorCode() == ErrorCode.CommandNotFound ? ResponseStatus.CommandNotFound : ResponseStatus.CommandFailure;
            response = new LoginResponseImpl(status);

            _connection.didBecomeUnauthenticated(false);
        }
        else if (response.getStatus() == ResponseStatus.Success)
        {
            settings = response.getEpicSettings();
            _connection.updateTimestamp();
            _connection.setEpicSettings(settings);
            _connection.didBecomeAuthenticated(settings);
        }

        // The callback always runs and never gets null settings; when none were taken, an empty
        // settings object built from null is passed instead.
        _callback.onLoginFinished(owner, _connection,  response, settings == null ? new EpicSettings(null) : settings, cmd.getError());
    }

    public interface LoginCallback<T>
    {
        void onLoginFinished(T owner, Connection connection, LoginResponse response, EpicSettings settings, CommandError error);
    }
}
