/*
 * Client-side login setup for OAuth2. It builds the CreateSession login command from device,
 * locale, time zone, system and application info, sends that command to its own tenant path, and
 * runs commands as web API operations. Once an operation has been created, this object registers
 * itself as that operation's request/response processor, and onResponseReceived writes an
 * Authorization header from the token type and access token saved by setCredentials.
 * setCredentials therefore has to be called before that hook runs for the header to carry real
 * values.
 */
package com.brivitra.login.oauth2;

import android.text.TextUtils;

import com.brivitra.android.RestrictionsHelper;
import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.webservices.ServiceExecutionInfo;
import com.brivitra.communication.webservices.execution.CommandWebAPIServiceOperation;
import com.brivitra.communication.webservices.execution.RequestResponseProcessor;
import com.brivitra.communication.webservices.execution.RequestResponseProcessorAware;
import com.brivitra.haiku.communication.session.ECFLogin;
import com.brivitra.haiku.communication.session.LoginRequestBuilder;
import com.brivitra.haiku.communication.support.BaseClientInfo;
import com.brivitra.haiku.communication.support.RequestKind;
import com.brivitra.haiku.model.ECFApplicationInfo;
import com.brivitra.haiku.model.ECFDeviceInfo;
import com.brivitra.haiku.model.ECFDeviceLocaleInfo;
import com.brivitra.haiku.model.ECFSystemInfo;
import com.brivitra.haiku.model.ECFTimeZoneInfo;
import com.brivitra.util.AsyncOperation;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class OAuth2ClientInfo extends BaseClientInfo implements RequestResponseProcessor {

    /**
     * Set, together with tokenType, only through setCredentials, and read only when the
     * Authorization header is built.
     */
    private String accessToken;
    private String tokenType;

    public OAuth2ClientInfo(URL url) {
        super(url);
    }

    /**
     * Nothing is done before a request is sent; all header work happens in onResponseReceived.
     */
    @Override
    public void onRequestSent(ServiceExecutionInfo info, HttpURLConnection connection) {

    }

    @Override
    public void onResponseReceived(ServiceExecutionInfo info, HttpURLConnection connection) {
        // Joins the type and the token with one space, so tokenType "Bearer" and accessToken "abc"
        // give the header value "Bearer abc".
        String headerValue = String.format("%s %s",
                this.tokenType,
                this.accessToken);

        connection.setRequestProperty("Authorization", headerValue);
    }

    @Override
    protected Command<?, ? extends LoginResponse> createLoginCommand(Connection connection, LoginCredential credential) {
        // The login date is taken once, when the command is created, not when the request is sent.
        Date loginDate = new Date();

        ECFSystemInfo systemInfo = new ECFSystemInfo();

        // The API key from RestrictionsHelper is the only value passed into these info objects;
        // the others are built with their no-argument constructors.
        String apiKey = RestrictionsHelper.getApiKey();
        ECFApplicationInfo ecfApplicationInfo = new ECFApplicationInfo(apiKey);

        ECFDeviceInfo deviceInfo = new ECFDeviceInfo();
        ECFDeviceLocaleInfo deviceLocaleInfo = new ECFDeviceLocaleInfo();
        ECFTimeZoneInfo timeZoneInfo = new ECFTimeZoneInfo();

        LoginRequestBuilder builder = new LoginRequestBuilder();
        builder.withLoginDate(loginDate);
        builder.withLocaleInfo(deviceLocaleInfo);
        builder.withSystemInfo(systemInfo);
        builder.withDeviceInfo(deviceInfo);
        builder.withApplicationInfo(ecfApplicationInfo);
        builder.withTimeZoneInfo(timeZoneInfo);

        // This name must match the one checked in createExecutionInfo, or the CreateSession tenant path
        // is not applied.
        Command<?, ? extends LoginResponse> cmd = new Command<>(connection,
                "Epic.Mobile.Core.CreateSession",
                builder.build(),
                CreateSessionResponse.class);

        // The command needs no authentication, suppresses connection errors through its options,
        // and is tagged with the Login request kind through the base class helper.
        cmd.setRequiresAuthentication(false);
        cmd.setOptions(CommandOption.SuppressConnectionErrors);
        BaseClientInfo.setRequestKindFor(cmd, RequestKind.Login);

        return cmd;
    }

    @Override
    public Object createExecutionInfo(Command c) {
        // The base class builds the execution info first; only its tenant is changed here, and
        // only when the result is a ServiceExecutionInfo.
        Object response = super.createExecutionInfo(c);

        if (response instanceof ServiceExecutionInfo) {
            ServiceExecutionInfo info = (ServiceExecutionInfo) response;
            String name = c.getName();

            // Commands with any other name keep the tenant that the base class set.
            if (TextUtils.equals(name, "Epic.Mobile.Core.CreateSession")) {
                info.setTenant("api/epic/2017/Auth/OAuth2/CREATESESSION");
            }
        }

        return response;
    }

    @Override
    public AsyncOperation startOperation(Command command) {
        return new CommandWebAPIServiceOperation(command);
    }

    @Override
    protected void finishOperation(AsyncOperation operation) {
        // Operations that don't implement RequestResponseProcessorAware get no processor, so the
        // hooks of this class are never attached to them.
        if (operation instanceof RequestResponseProcessorAware) {
            ((RequestResponseProcessorAware) operation).setRequestResponseProcessor(this);
        }
    }

    public void setCredentials(String accessToken, String tokenType) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
    }

    /**
     * The record name links this class to the CreateSession response payload during
     * deserialization; it adds a refresh flag to the base login response.
     */
    @RecordClass(name = "Epic.Mobile.Core.CreateSession.Response")
    public static class CreateSessionResponse extends ECFLogin.Response {

        /**
         * Stays false until setRefreshEnabled is called.
         */
        private boolean mRefreshEnabled;

        @Override
        public boolean getRefreshEnabled() {
            return mRefreshEnabled;
        }

        public void setRefreshEnabled(boolean value) {
            mRefreshEnabled = value;
        }
    }
}
