/*
 * Callback receiving a login response plus a CommandError that may be null.
 */
package com.brivitra.communication;

public interface ResponseHandler
{
    void onResponse(LoginResponse response, CommandError errorOrNull);
}
