/*
 * Hooks called with the command's execution info and the live HTTP connection around a web service
 * exchange.
 */
package com.brivitra.communication.webservices.execution;

import com.brivitra.communication.webservices.ServiceExecutionInfo;

import java.net.HttpURLConnection;

public interface RequestResponseProcessor {

    void onRequestSent(ServiceExecutionInfo executionInfo, HttpURLConnection connection);

    void onResponseReceived(ServiceExecutionInfo executionInfo, HttpURLConnection connection);
}
