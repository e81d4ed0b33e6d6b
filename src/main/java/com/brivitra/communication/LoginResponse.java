/*
 * Read-only view of a login result; LoginCommandHandler checks getStatus for Success before taking
 * the returned settings and pushing them to the connection.
 */
package com.brivitra.communication;

import java.util.Map;

public interface LoginResponse
{
    String getCheckPINAccessToken();

    double getCheckPINAccessTokenExpiration();

    EpicSettings getEpicSettings();

    String getErrorMessage();

    String getLoginMessage();

    boolean getRefreshEnabled();

    String getRefreshToken();

    ResponseStatus getStatus();

    double getTokenExpiration();

    Map<String,String> getUserInfoSettings();

    String getUsername();
}
