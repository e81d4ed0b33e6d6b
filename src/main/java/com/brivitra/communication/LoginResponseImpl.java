/*
 * Serializable, mutable implementation of LoginResponse, filled in through its setters;
 * LoginCommandHandler builds one from a status alone when the login command fails. The check-PIN
 * token, its expiration and the user info settings are fixed at null, 0 and null. The refresh flag
 * is derived from the refresh token rather than stored.
 */
package com.brivitra.communication;

import java.io.Serializable;
import java.util.Map;

public class LoginResponseImpl implements LoginResponse, Serializable
{
    private EpicSettings epicSettings;
    private String errorMessage;
    private String loginMessage;
    private String refreshToken;
    private ResponseStatus status;
    private double tokenExpiration;
    private String username;

    public LoginResponseImpl()
    {
    }

    /**
     * Only the status is set; every other field stays null or 0.
     */
    public LoginResponseImpl(ResponseStatus status)
    {
        setStatus(status);
    }

    public void setEpicSettings(EpicSettings epicSettings)
    {
        this.epicSettings = epicSettings;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public void setLoginMessage(String loginMessage)
    {
        this.loginMessage = loginMessage;
    }

    public void setRefreshToken(String refreshToken)
    {
        this.refreshToken = refreshToken;
    }

    public void setStatus(ResponseStatus status)
    {
        this.status = status;
    }

    public void setTokenExpiration(double tokenExpiration)
    {
        this.tokenExpiration = tokenExpiration;
    }

    @Override
    public EpicSettings getEpicSettings()
    {
        return epicSettings;
    }

    @Override
    public String getErrorMessage()
    {
        return errorMessage;
    }

    @Override
    public String getLoginMessage()
    {
        return loginMessage;
    }

    @Override
    public String getRefreshToken()
    {
        return refreshToken;
    }

    @Override
    public ResponseStatus getStatus()
    {
        return status;
    }

    @Override
    public double getTokenExpiration()
    {
        return tokenExpiration;
    }

    @Override
    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setRefreshEnabled(boolean enabled)
    {
    }


    @Override
    public String getCheckPINAccessToken() {
        return null;
    }

    @Override
    public double getCheckPINAccessTokenExpiration() {
        return 0;
    }

    @Override
    public boolean getRefreshEnabled() {
        // Example: a refresh token that is null or "" gives false, and any non-empty token gives
        // true.
        return RefreshTokenUtil.hasRefreshToken(this);
    }


	@Override
	public Map<String, String> getUserInfoSettings() {
		return null;
	}


}
