/*
 * Logs in to the server either directly with an access token or through an OAuth2 flow, then opens
 * a root Connection and begins login with credentials built from the request. The Connection
 * reports back through onLoginComplete, which saves a refresh token or the whole response plus
 * CheckPIN settings. It then forwards the result to the delegate or parks it in a
 * PendingLoginState until setDelegate supplies one. While no delegate is set, the command deferrer
 * is put into capturing mode, and setDelegate takes it out again. An OAuth2 session is attached to
 * this controller, so refresh callbacks update the connection's credentials and store the new
 * refresh token, or log out if refresh fails.
 */
package com.brivitra.login;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brivitra.android.RestrictionsHelper;
import com.brivitra.android.ToastErrorHandler;
import com.brivitra.communication.ClientInfo;
import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandDeferrer;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandLifecycleListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginListener;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.LoginResponseImpl;
import com.brivitra.communication.ResponseStatus;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.support.HaikuClientInfo;
import com.brivitra.login.biometric.BiometricPrefs;
import com.brivitra.login.biometric.FingerprintTokenStore;
import com.brivitra.login.oauth2.OAuth2ClientInfo;
import com.brivitra.login.security.SecureToken;
import com.brivitra.login.security.StorageEncryption;
import com.brivitra.login.subsequentauth.CheckPinInfoStore;
import app.config.Environment2;
import auth.flow.AuthState;
import auth.flow.AuthorizationException;
import auth.flow.Flow;
import auth.flow.TokenResponse;

import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.net.URL;

/**
 * Serves three roles: the AuthState listener for token refresh, the CommandOwner exposing the
 * deferrer, and the LoginListener the Connection calls when login finishes.
 */
public class LoginController implements AuthState.AuthStateListener, CommandOwner, LoginListener
{
    private final Application application;
    private final Environment2 environment;
    /**
     * Created with this controller as owner; capturing starts when a login begins without a
     * delegate or when the delegate is cleared, and stops when a non-null delegate is set.
     */
    private final CommandDeferrer commandCollection;
    /**
     * Replaced on every beginConnection; the refresh callbacks dereference it, so they expect a
     * login to have started already.
     */
    private Connection connection;
    /**
     * Set only by attachSession after a successful OAuth2 flow; onRefreshFailed and the OAuth2
     * branch of saveRefreshCredentials read it.
     */
    private AuthState oauthSession;
    /**
     * Result held while no delegate is set; cleared by login() and after it is replayed in
     * setDelegate.
     */
    private PendingLoginState pendingLogin;
    private LoginListener delegate;

    public LoginController(Application application, Environment2 environment)
    {
        this.application = application;
        this.environment = environment;
        commandCollection = new CommandDeferrer(this);
    }

    /**
     * Combines the environment URL, settings and API key with the request's access token, which is
     * null unless setAccessToken was called on the request.
     */
    private void startDirectLogin(final LoginRequest request)
    {
        final String accessToken = request.getAccessToken();
        final URL baseUrl = environment.getUrl();

        final ClientInfo clientInfo = new HaikuClientInfo(baseUrl, accessToken, environment.getSettings(),
            RestrictionsHelper.getApiKey());
        beginConnection(clientInfo, request);
    }

    /**
     * Runs the request's Flow. On success the session's access token and token type authenticate
     * an OAuth2 client info. On error a Failed response goes straight to onLoginComplete without
     * any connection being opened.
     */
    private void startOAuth2Login(final LoginRequest request)
    {
        final Flow.FlowCallback callback = new Flow.FlowCallback()
        {
            @Override public void onError(Exception exception)
            {
                final LoginResponseImpl response = new LoginResponseImpl();
                response.setStatus(ResponseStatus.Failed);
                response.setErrorMessage(describeLoginError(exception, application));
                // Connection and settings are null here, so onLoginComplete skips
                // storeLoginResult; credentials are also null because the factory returns null for
                // OAUTH2 requests.
                onLoginComplete(null, response, CredentialFactory.createCredentials(request), null, null);
            }

            @Override public void onComplete(AuthState auth)
            {
                // Attaching before scheduleRefresh sets oauthSession and the listener before any
                // refresh callback can reach this controller.
                attachSession(auth);
                auth.scheduleRefresh();

                final TokenResponse token = auth.getTokens();
                final OAuth2ClientInfo clientInfo = new OAuth2ClientInfo(environment.getUrl());
                clientInfo.setCredentials(token.getAccessToken(), token.getTokenType());
                beginConnection(clientInfo, request);
            }
        };

        request.getOauthCallback().start(callback);
    }

    /**
     * Makes the new connection current, sends its errors to toasts and its command lifecycle to
     * the application; the application must implement CommandLifecycleListener or the cast throws
     * ClassCastException.
     */
    private void beginConnection(ClientInfo clientInfo, LoginRequest request)
    {
        final Connection connection = new Connection(clientInfo, ContextType.ROOT);
        connection.setDelegate(new ToastErrorHandler(application));
        connection.setObserver((CommandLifecycleListener) application);
        this.connection = connection;

        final LoginCredential credentials = CredentialFactory.createCredentials(request);
        // This controller is passed as the login listener, so the outcome arrives in
        // onLoginComplete.
        connection.beginLogin(credentials, this, CommandOption.SuppressConnectionErrors);

        // With a delegate present, results pass straight through; otherwise capturing starts and
        // stays on until setDelegate receives a non-null listener.
        if (delegate != null)
            return;

        commandCollection.startCapturing();
    }

    /**
     * Any exception other than AuthorizationException yields its own message, which may be null.
     * An authorization exception with a non-empty message yields that message. Otherwise a
     * localized string is chosen by error code, and unlisted codes fill the generic string with
     * the code's enum name.
     */
    private static String describeLoginError(Exception exception, Context context)
    {
        if (!(exception instanceof AuthorizationException))
            return exception.getMessage();

        final AuthorizationException authorizationException = (AuthorizationException) exception;
        if (!TextUtils.isEmpty(authorizationException.getMessage()))
            return authorizationException.getMessage();

        switch (authorizationException.getErrorCode())
        {
            case INVALID_REQUEST: return context.getString(BiometricStrings.ERROR_INVALID_REQUEST);
            case UNAUTHORIZED_CLIENT: return context.getString(BiometricStrings.ERROR_UNAUTHORIZED_CLIENT);
            case ACCESS_DENIED: return context.getString(BiometricStrings.ERROR_ACCESS_DENIED);
            case UNSUPPORTED_RESPONSE_TYPE: return context.getString(BiometricStrings.ERROR_UNSUPPORTED_RESPONSE_TYPE);
            case INVALID_SCOPE: return context.getString(BiometricStrings.ERROR_INVALID_SCOPE);
            case SERVER_ERROR: return context.getString(BiometricStrings.ERROR_SERVER);
            case INVALID_CLIENT: return context.getString(BiometricStrings.ERROR_INVALID_CLIENT);
            case INVALID_GRANT: return context.getString(BiometricStrings.ERROR_INVALID_GRANT);
            default: return context.getString(BiometricStrings.ERROR_GENERIC,
                authorizationException.getErrorCode().name());
        }
    }

    /**
     * When the response carries a CheckPIN token and user info settings, saves the token, secured
     * user name, user ID, inactivity limit, expiration and barcode. Otherwise the stored token is
     * cleared only if it belongs to a different user ID.
     */
    private void storeCheckPinSettings(LoginResponse loginResult, String userId)
    {
        final CheckPinInfoStore store = CheckPinInfoStore.newInstance(application, environment);
        if (!TextUtils.isEmpty(loginResult.getCheckPINAccessToken())
            && loginResult.getUserInfoSettings() != null)
        {
            // Long.parseLong throws NumberFormatException if the CheckPIN_Inactivity entry is
            // absent or not numeric, and that propagates out of onLoginComplete.
            final long maxTime = Long.parseLong(loginResult.getUserInfoSettings().get("CheckPIN_Inactivity"));
            final String barcode = loginResult.getUserInfoSettings().get("CheckPIN_Barcode");
            final String secureUserName = loginResult.getUserInfoSettings().get("CheckPIN_SecuredUserName");

            store.saveSession(loginResult.getCheckPINAccessToken(),
                secureUserName,
                userId,
                maxTime,
                loginResult.getCheckPINAccessTokenExpiration(),
                barcode);
        }
        else
        {
            final String previousUserID = store.getUserId();
            if (!previousUserID.equals(userId))
            {
                store.clearToken();
            }
        }
    }

    /**
     * Does nothing below Android M (API 23). If biometric login is enabled for the identifier or a
     * fingerprint token already exists, only refresh credentials are saved; otherwise the whole
     * response goes into the settings' LoginResultHolder. With empty settings and no PIN
     * capability, the stored capability value is left unchanged.
     */
    private void storeLoginResult(EpicSettings settings, LoginCredential credentials, LoginResponse result)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        if (credentials != null
            && (BiometricPrefs.create(application).isEnabled(credentials.getIdentifier(), environment)
            || FingerprintTokenStore.create(application).hasStoredToken()))
        {
            saveRefreshCredentials(result);
        }
        else settings.sharedObject(LoginResultHolder.class).setValue(result);

        // Capability value: 1 when subsequent PIN auth is offered, 2 when it is not
        if (settings.hasCapability(HaikuCapability.SUBSEQUENT_PIN_AUTH))
        {
            CheckPinInfoStore.newInstance(application, environment)
                .setCapabilityValue(1);

            // CheckPIN data is written only when StorageEncryption.isEncrypted returns true; the
            // capability value above is set either way.
            if (StorageEncryption.isEncrypted(application))
                storeCheckPinSettings(result, settings.getLoginID());
        }
        else if (settings._settings.size() > 0)
        {
            CheckPinInfoStore.newInstance(application, environment)
                .setCapabilityValue(2);
        }
    }

    private void attachSession(AuthState auth)
    {
        oauthSession = auth;
        auth.setListener(this);
    }

    /**
     * On the OAuth2 error path settings are null, so nothing is persisted. Without a delegate,
     * each new result replaces any parked one, so only the latest reaches setDelegate.
     */
    @Override public void onLoginComplete(Connection connection, LoginResponse result, LoginCredential credentials,
            EpicSettings settings, CommandError callback)
    {
        if (settings != null)
            storeLoginResult(settings, credentials, result);

        if (delegate != null)
            delegate.onLoginComplete(connection, result, credentials, settings, callback);
        else
        {
            pendingLogin = new PendingLoginState();
            pendingLogin.connection = connection;
            pendingLogin.loginResult = result;
            pendingLogin.credentials = credentials;
            pendingLogin.settings = settings;
            pendingLogin.callback = callback;
        }
    }

    /**
     * Stops further refresh scheduling and logs out the current connection; both fields must
     * already be set.
     */
    @Override public void onRefreshFailed()
    {
        oauthSession.cancelRefresh();
        connection.beginLogout();
    }

    /**
     * Updates the live connection's token only when its client info is OAuth2. On Android M and
     * above, a non-empty refresh token is then saved under the environment address. Key store
     * failures are printed and otherwise ignored.
     */
    @Override public void onRefreshed(TokenResponse token)
    {
        final ClientInfo info = connection.getClientInfo();
        if (info instanceof OAuth2ClientInfo)
        {
            ((OAuth2ClientInfo) info).setCredentials(token.getAccessToken(), token.getTokenType());
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        if (!TextUtils.isEmpty(token.getRefreshToken()))
        {
            final FingerprintTokenStore store = FingerprintTokenStore.create(application);
            try
            {
                final SecureToken save = new SecureToken(token);
                store.saveToken(save, environment.getAddress());
            }
            catch (InvalidKeyException | KeyStoreException exception)
            {
                exception.printStackTrace();
            }
        }
    }

    @Override public CommandCollection getCommandCollection()
    {
        return commandCollection;
    }

    /**
     * Discards any parked result from an earlier attempt first; OAUTH2 requests run the flow and
     * every other type connects directly.
     */
    public void login(LoginRequest request)
    {
        pendingLogin = null;

        if (request.getLoginType() == LoginRequest.LoginType.OAUTH2)
            startOAuth2Login(request);
        else startDirectLogin(request);
    }

    /**
     * An OAuth2 create-session response stores the current session tokens if refresh is enabled,
     * and clears the store otherwise. Any other response needs a non-empty refresh token and a
     * positive expiration in seconds.
     */
    public void saveRefreshCredentials(LoginResponse response)
    {
        final double expiration = response.getTokenExpiration();
        final FingerprintTokenStore store = FingerprintTokenStore.create(application);

        final SecureToken secureToken;
        if (response instanceof OAuth2ClientInfo.CreateSessionResponse)
        {
            if (((OAuth2ClientInfo.CreateSessionResponse) response).getRefreshEnabled())
            {
                // Relies on oauthSession having been attached by a completed OAuth2 flow.
                secureToken = new SecureToken(oauthSession.getTokens());
            }
            else
            {
                store.clearToken();
                secureToken = null;
            }
        }
        else if (!TextUtils.isEmpty(response.getRefreshToken()) && expiration > 0)
        {
            // Expire the stored token one minute before the server does
            final long expiry = System.currentTimeMillis() + ((long) expiration - 60) * 1000;
            // For example, an expiration of 3600 gives now plus 3,540,000 ms; the long cast drops
            // fractional seconds, and an expiration under 60 produces a time already past.
            secureToken = new SecureToken(response.getRefreshToken(), expiry);
        }
        else secureToken = null;

        // A token built for a non-Success response is discarded; the user name is saved only if
        // saveToken did not throw.
        if (response.getStatus() == ResponseStatus.Success && secureToken != null)
        {
            try
            {
                store.saveToken(secureToken, environment.getAddress());
                store.setUserName(response.getUsername());
            }
            catch (InvalidKeyException | KeyStoreException exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Null turns capturing on. A non-null delegate turns it off and immediately receives any
     * parked result through onLoginComplete, which runs storeLoginResult again when settings are
     * present.
     */
    public void setDelegate(LoginListener loginDelegate)
    {
        this.delegate = loginDelegate;
        if (delegate == null)
            commandCollection.startCapturing();
        else
        {
            commandCollection.stopCapturing();

            if (pendingLogin != null)
            {
                onLoginComplete(pendingLogin.connection, pendingLogin.loginResult, pendingLogin.credentials,
                    pendingLogin.settings, pendingLogin.callback);
                // With a delegate now set, onLoginComplete did not re-park the result, so clearing
                // here leaves nothing to replay.
                pendingLogin = null;
            }
        }
    }

    /**
     * Plain holder for the five arguments of a deferred onLoginComplete call.
     */
    static class PendingLoginState
    {
        private Connection connection;
        private LoginResponse loginResult;
        private LoginCredential credentials;
        private EpicSettings settings;
        private CommandError callback;
    }

    private static class CredentialFactory
    {
        /**
         * Token types give identifier plus cache setting; PASSWORD gives identifier, password and
         * mapped credential type; OAUTH2, NOT_SPECIFIED and a null request give null.
         */
        static LoginCredential createCredentials(LoginRequest request)
        {
            if (request == null)
                return null;

            switch (request.getLoginType())
            {
                case ONE_TIME_TOKEN:
                case REFRESH_TOKEN:
                    return new LoginCredential(request.getLoginId(), request.getTokenInfo());
                case PASSWORD:
                    return new LoginCredential(
                            request.getLoginId(),
                            request.getPassword(),
                            mapCredentialType(request.getCredentialType()));
                case OAUTH2:
                case NOT_SPECIFIED:
                default:
                    return null;
            }
        }

        /**
         * Every LoginRequest factory sets USERNAME; a null value would make the switch throw
         * NullPointerException.
         */
        private static LoginCredential.CredentialType mapCredentialType(LoginRequest.CredentialType value)
        {
            switch (value)
            {
                case USERNAME: return LoginCredential.CredentialType.USERNAME;
                case BARCODE: return LoginCredential.CredentialType.BARCODE;
                default: return null;
            }
        }
    }
}
