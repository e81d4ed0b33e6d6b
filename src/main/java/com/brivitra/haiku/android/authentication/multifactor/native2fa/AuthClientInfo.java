/*
 * Gives one named command its own application and module values in its service execution info, and
 * adds an extra request header to each response's connection after the base class has handled it.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa;

import android.text.TextUtils;

import com.brivitra.communication.Command;
import com.brivitra.communication.webservices.ServiceExecutionInfo;
import com.brivitra.login.oauth2.OAuth2ClientInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class will get information we need to update the header stored in the
 * command execution info.
 */
public final class AuthClientInfo extends OAuth2ClientInfo {
    private final String commandName;

    public AuthClientInfo(URL baseURL, String commandName) {
        super(baseURL);
        this.commandName = commandName;
    }

    @Override
    public void onResponseReceived(ServiceExecutionInfo info, HttpURLConnection connection) {
        super.onResponseReceived(info, connection);
        if (connection != null) {
            connection.setRequestProperty("Epic-Client-ID", "YOUR_EPIC_CLIENT_ID");
        }
    }

    @Override
    public Object createExecutionInfo(Command command) {
        Object executionInfo = super.createExecutionInfo(command);
        // Only the command whose name matches the one given at construction is changed.
        // TextUtils.equals treats two nulls as equal, so a null commandName matches a command with
        // a null name. Other commands, and execution info that is not a ServiceExecutionInfo, are
        // returned exactly as the base class made them.
        if (executionInfo instanceof ServiceExecutionInfo && TextUtils.equals(command.getName(), commandName)) {
            ServiceExecutionInfo serviceExecutionInfo = (ServiceExecutionInfo) executionInfo;
            serviceExecutionInfo.setApplication("MobileAuth");
            serviceExecutionInfo.setModule("OneTimePasscode");
        }
        return executionInfo;
    }
}
