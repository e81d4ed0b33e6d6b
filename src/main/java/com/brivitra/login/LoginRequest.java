/*
 * Describes one login attempt. The constructor is private, and static factories set the login
 * type, login ID, credential type and one of a password, a token cache setting or an OAuth2 Flow.
 * LoginController reads the type to choose between the OAuth2 flow and a direct connection, and
 * turns the rest into a LoginCredential. The access token is the only field with a setter.
 */
package com.brivitra.login;

import com.brivitra.communication.CacheSetting;
import com.brivitra.communication.LoginCredential;
import auth.flow.Flow;

public class LoginRequest
{
    private LoginType loginType;
    private String loginId;
    private CredentialType credentialType;
    private String password;
    private Flow oauthCallback;
    private CacheSetting tokenInfo;
    private String accessToken;

    private LoginRequest()
    {
    }

    /**
     * A barcode cache setting in OneTime or Refresh mode yields a token request using the
     * setting's name as the token; a null setting or any other mode falls back to a password
     * request.
     */
    public static LoginRequest fromCredentials(LoginCredential credentials)
    {
        final CacheSetting setting = credentials.getBarcode();
        if (setting != null)
        {
            if (setting.getMode() == CacheSetting.CacheMode.OneTime)
                return forOneTimeToken(credentials.getIdentifier(), setting.getName());
            else if (setting.getMode() == CacheSetting.CacheMode.Refresh)
                return forRefreshToken(credentials.getIdentifier(), setting.getName());
        }

        return forPassword(credentials.getIdentifier(), credentials.getPassword());
    }

    /**
     * Leaves loginId, password and tokenInfo null; LoginController builds no credential for this
     * type.
     */
    public static LoginRequest forOAuth2(Flow callback)
    {
        LoginRequest request = new LoginRequest();
        request.loginType = LoginType.OAUTH2;
        request.credentialType = CredentialType.USERNAME;
        request.oauthCallback = callback;
        return request;
    }

    /**
     * Sets the type to REFRESH_TOKEN, the same as forRefreshToken; only the OneTime cache mode on
     * tokenInfo tells the two apart.
     */
    public static LoginRequest forOneTimeToken(String loginID, String token)
    {
        LoginRequest request = new LoginRequest();
        request.loginType = LoginType.REFRESH_TOKEN;
        request.loginId = loginID;
        request.credentialType = CredentialType.USERNAME;
        request.tokenInfo = new CacheSetting(token, CacheSetting.CacheMode.OneTime);
        return request;
    }

    public static LoginRequest forRefreshToken(String loginID, String token)
    {
        LoginRequest request = new LoginRequest();
        request.loginType = LoginType.REFRESH_TOKEN;
        request.loginId = loginID;
        request.credentialType = CredentialType.USERNAME;
        request.tokenInfo = new CacheSetting(token, CacheSetting.CacheMode.Refresh);
        return request;
    }

    public static LoginRequest forPassword(String loginID, String password)
    {
        LoginRequest request = new LoginRequest();
        request.loginType = LoginType.PASSWORD;
        request.loginId = loginID;
        request.credentialType = CredentialType.USERNAME;
        request.password = password;
        return request;
    }

    public LoginType getLoginType()
    {
        return loginType;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getLoginId()
    {
        return loginId;
    }

    public CredentialType getCredentialType()
    {
        return credentialType;
    }

    public String getPassword()
    {
        return password;
    }

    public Flow getOauthCallback()
    {
        return oauthCallback;
    }

    public CacheSetting getTokenInfo()
    {
        return tokenInfo;
    }

    /**
     * The only way to supply the token that direct logins pass to their client info, since no
     * factory sets it.
     */
    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public enum LoginType
    {
        NOT_SPECIFIED,
        PASSWORD,
        REFRESH_TOKEN,
        ONE_TIME_TOKEN,
        OAUTH2,
    }

    public enum CredentialType
    {
        USERNAME,
        BARCODE,
    }
}
