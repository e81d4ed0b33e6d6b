/*
 * Callback for a finished login, receiving the connection, response, credentials, settings and
 * error.
 */
package com.brivitra.communication;

public interface LoginListener
{
    void onLoginComplete(Connection connection, LoginResponse response, LoginCredential credentials, EpicSettings settings, CommandError error);
}
