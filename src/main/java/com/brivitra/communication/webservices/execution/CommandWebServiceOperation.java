/*
 * Runs one command as an HTTP POST against a web service and turns failures at each stage into an
 * error passed to finishWithError. main builds a ConnectionOperation, whose constructor opens and
 * configures the connection from the command. In buffered mode the request is serialized before
 * the exchange, then the status is checked and the body deserialized after it. In direct-streaming
 * mode the same steps run inside the ConnectionOperation overrides during the exchange. Errors
 * from any stage, including TLS callbacks, go through finishWithError, which sets a flag that main
 * checks so it stops once an error has been reported.
 */
package com.brivitra.communication.webservices.execution;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandTask;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.ErrorMessageProvider;
import com.brivitra.communication.webservices.ServiceExecutionInfo;
import com.brivitra.communication.webservices.WebServiceException;
import com.brivitra.util.HttpDateFormat;
import com.brivitra.util.request.ConnectionTask;
import app.platform.Platform2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

public abstract class CommandWebServiceOperation extends CommandTask implements RequestResponseProcessorAware {

    // constants

    private static final int kHTTPStatusClientErrorFirst = 400;
    /**
     * Status codes 400 through 499 count as client errors, and every code from 500 up counts as a
     * server error, with no upper bound.
     */
    private static final int kHTTPStatusClientErrorLast = 499;
    private static final int kHTTPStatusServerErrorFirst = 500;

    // instance variables

    private ConnectionOperation _connectionOperation;
    private RequestResponseProcessor _requestResponseProcessor;

    /**
     * True when the command carries the DirectStreaming option; it decides whether serialization
     * happens before the exchange or on the live connection streams inside ConnectionOperation.
     */
    private boolean _directStreaming;
    /**
     * Set by every finishWithError call, including calls made from callbacks during the exchange,
     * so main can stop once an error has been reported.
     */
    private boolean _errorEncountered;

    // private instance methods

    private HttpURLConnection connectionFromCommand(final Command<?, ?> command) {

        // Builds the POST connection for the command. It returns null when HTTPS is required but
        // the endpoint is not HTTPS, after the task has already been finished with an SSL error.
        ServiceExecutionInfo executionInfo = (ServiceExecutionInfo) command.getExecutionInfo();
        URL endpointURL = getEndpointURL();

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) endpointURL.openConnection();
        } catch (Exception e) {
            // connection stays null
        }

        // For HTTPS the existing socket factory is wrapped so disallowed TLS protocols are not
        // enabled, and a handshake that still negotiates one finishes the task through
        // finishWithSSLError.
        if (connection instanceof HttpsURLConnection) {

            final HttpsURLConnection secureConnection = (HttpsURLConnection) connection;
            final SSLSocketFactory delegate = secureConnection.getSSLSocketFactory();
            secureConnection.setSSLSocketFactory(new TlsSocketFactory(delegate, new SslErrorListener() {
                @Override
                public void onSslError(SSLException error) {
                    finishWithSSLError(error);
                }
            }));

        } else if (Platform2.getAppInfo().isHttpsRequired()) {

            // A plain HTTP endpoint is refused when the app requires HTTPS, and this is reported
            // as a bad client configuration.
            finishWithSSLError(new SSLException("Https is required"));
            return null;
        }

        try {
            connection.setRequestMethod("POST");
        } catch (Exception e) {
            // ignored
        }

        // The session token header is sent only for commands that require authentication.
        if (command.getRequiresAuthentication()) {
            connection.setRequestProperty("Interconnect_SessionToken", executionInfo.getSessionToken());
        }
        connection.setRequestProperty("Accept", getResponseContentType());
        connection.setRequestProperty("Content-Type", getRequestContentType());
        connection.setRequestProperty("Interconnect_ClientTime", HttpDateFormat.currentHttpDate());

        connection.setDoInput(true);
        connection.setDoOutput(true);

        // The command timeout is in seconds and the read timeout is in milliseconds, so 2.5
        // becomes 2500; only reads are bounded here, and no connect timeout is set.
        connection.setReadTimeout((int) (command.getTimeout() * 1000.0));

        return connection;
    }

    /**
     * Reports TLS problems with the BadClientConfiguration code and the HTTPS label. It does not
     * touch the connection operation, so it can run while that operation is still being built.
     */
    private void finishWithSSLError(SSLException error) {
        finishWithError(new CommandError(getCommand().getName(), ErrorCode.BadClientConfiguration, getErrorLocalizer(), "HTTPS", error));
    }

    /**
     * Resolves the tenant, or the subclass relative path when no tenant is set, against the base
     * URL using java.net.URL relative-resolution rules, so a base without a trailing slash has its
     * last segment replaced; a malformed result gives null.
     */
    private URL getEndpointURL() {

        ServiceExecutionInfo executionInfo = (ServiceExecutionInfo) getCommand().getExecutionInfo();
        String tenant = executionInfo.getTenant();
        if (tenant == null) tenant = getRequestRelativePath();
        URL url = null;
        try {
            url = new URL(executionInfo.getUrl(), tenant);
        } catch (Exception e) {
            // url stays null
        }
        return url;
    }

    /**
     * The command cache of the connection delegate supplies localized messages, and with no
     * delegate the error carries no localizer.
     */
    private ErrorMessageProvider getErrorLocalizer() {
        return getCommand().getConnection().getDelegate() != null
                ? getCommand().getConnection().getDelegate().getCommandCache()
                : null;
    }

    /**
     * Runs the subclass deserializer. An unchecked exception is treated as a serialization
     * failure, and any other exception, such as an IOException while reading, as a server failure;
     * a false result from the deserializer is passed through without reporting an error here.
     */
    private boolean readResponseFromStream(InputStream inputStream) {

        boolean desSuccess = false;
        try {
            desSuccess = deserializeResponseFromStream(inputStream);
        } catch (RuntimeException e) {
            finishWithErrorCode(ErrorCode.SerializationFailure, null, e);
            return false;
        } catch (Exception e) {
            finishWithErrorCode(ErrorCode.ServerFailure, null, e);
            return false;
        }

        if (!desSuccess) return false;

        return true;
    }

    /**
     * Mirrors readResponseFromStream for the request: unchecked exceptions become
     * SerializationFailure, while checked ones, such as write errors on the stream, become
     * NoConnection.
     */
    private boolean writeRequestToStream(OutputStream outputStream) {

        boolean serSuccess = false;
        try {
            serSuccess = serializeRequestToStream(outputStream);
        } catch (RuntimeException e) {
            finishWithErrorCode(ErrorCode.SerializationFailure, null, e);
            return false;
        } catch (Exception e) {
            finishWithErrorCode(ErrorCode.NoConnection, null, e);
            return false;
        }

        if (!serSuccess) return false;

        return true;
    }

    // protected instance methods

    protected boolean checkHTTPResponse(int responseCode, String responseMessage, Map<String, List<String>> headers, InputStream inputStream) {

        // Classifies the status: 404 calls onClientErrorStatus and returns false, 503 calls
        // onServerErrorStatus and returns false, and 200 or 302 return true so the caller goes on
        // to read the body.
        if (responseCode >= kHTTPStatusClientErrorFirst && responseCode <= kHTTPStatusClientErrorLast) {

            onClientErrorStatus(responseCode, headers, responseMessage, inputStream);

            return false;

        } else if (responseCode >= kHTTPStatusServerErrorFirst) {

            onServerErrorStatus(responseCode, headers, responseMessage, inputStream);

            return false;
        }

        return true;
    }

    @Override
    protected void finishWithError(CommandError error) {
        // The flag is set before delegating, so main sees it even when the call comes from inside
        // the connection run.
        _errorEncountered = true;
        super.finishWithError(error);
    }

    protected void finishWithErrorCode(ErrorCode errorCode, String errorDetail, Throwable error) {

        // Requires _connectionOperation to exist because the error records its URL; that object is
        // assigned at the start of main.
        ErrorMessageProvider localizer = getCommand().getConnection().getDelegate() != null
                ? getCommand().getConnection().getDelegate().getCommandCache()
                : null;

        finishWithError(new WebServiceException(getCommand().getName(), errorCode, localizer, getTransportLayer(), _connectionOperation.getUrl().toString(), errorDetail, error));
    }

    protected abstract boolean deserializeResponseFromStream(InputStream inputStream) throws IOException;

    protected abstract String getRequestContentType();

    protected abstract String getRequestRelativePath();

    protected abstract String getResponseContentType();

    protected abstract String getTransportLayer();

    protected abstract void onClientErrorStatus(int responseCode, Map<String, List<String>> headers, String responseMessage, InputStream inputStream);

    protected abstract void onServerErrorStatus(int responseCode, Map<String, List<String>> headers, String responseMessage, InputStream inputStream);

    protected abstract boolean serializeRequestToStream(OutputStream outputStream) throws IOException;

    // public instance methods

    public CommandWebServiceOperation(Command<?, ?> command) {
        super(command);
    }

    public final RequestResponseProcessor getRequestResponseProcessor() {
        return _requestResponseProcessor;
    }

    // CommandTask

    @Override
    protected void main() {

        // Cancellation is checked before any work is done and again right after the exchange.
        if (isCancelled()) return;

        _connectionOperation = new ConnectionOperation();

        Set<CommandOption> options = getCommand().getOptions();

        // Disk caching of request and response, with encryption, applies only without
        // VerboseLogging; when both options are set, body logging takes effect and nothing goes to
        // disk.
        if (options.contains(CommandOption.CacheRequestToDisk) &&
                !options.contains(CommandOption.VerboseLogging)) {
            _connectionOperation.setUseFileForRequest(true);
            _connectionOperation.setUseFileForResponse(true);
            _connectionOperation.setEncrypted(true);
        } else if (options.contains(CommandOption.VerboseLogging)) {
            _connectionOperation.setLogBodies(true);
        }

        _directStreaming = options.contains(CommandOption.DirectStreaming);

        // In buffered mode the request is fully serialized before the exchange runs, and a
        // serialization failure ends the task without running it.
        if (!_directStreaming) {

            if (!writeRequestToStream(_connectionOperation.getRequestOutputStream())) return;
        }

        _connectionOperation.run();

        // Errors reported during run, such as TLS callbacks or direct-streaming failures, have
        // already finished the task. Otherwise a transport error recorded by the connection
        // becomes NoConnection.
        if (_errorEncountered) {
            return;

        } else if (_connectionOperation.getError() != null) {

            finishWithErrorCode(ErrorCode.NoConnection, null, _connectionOperation.getError());
            return;
        } else {
            if (isCancelled()) return;
        }

        // Direct streaming already checked the status and deserialized inside writeResponseBody,
        // so only buffered mode does it here.
        if (!_directStreaming) {

            if (!checkHTTPResponse(_connectionOperation.getResponseCode(), _connectionOperation.getResponseMessage(), _connectionOperation.getHeaderFields(), _connectionOperation.getResponseInputStream()))
                return;

            if (!readResponseFromStream(_connectionOperation.getResponseInputStream()))
                return;
        }

        // An error still recorded on the connection after the body was handled is reported as
        // ServerFailure; otherwise null is passed as the error.
        if (_connectionOperation.getError() != null) {
            finishWithErrorCode(ErrorCode.ServerFailure, null, _connectionOperation.getError());
        } else {
            finishWithError(null);
        }
    }

    // RequestResponseProcessorAware

    @Override
    public final void setRequestResponseProcessor(RequestResponseProcessor requestResponseProcessor) {
        _requestResponseProcessor = requestResponseProcessor;
    }

    // nested types

    private class ConnectionOperation extends ConnectionTask {

        /**
         * Opens and configures the connection while the task is being constructed, so
         * connectionFromCommand may already have finished the task with an SSL error at this
         * point.
         */
        public ConnectionOperation() {
            super(connectionFromCommand(getCommand()));
        }

        @Override
        protected void writeRequestBody(OutputStream outputStream) throws IOException {
            // Direct streaming serializes straight into the connection, and its failures finish
            // the task and set the error flag that main checks after run.
            if (!_directStreaming) {
                super.writeRequestBody(outputStream);
            } else {
                writeRequestToStream(outputStream);
            }
        }

        @Override
        protected void logBody(String logTag, byte[] body) {

            // Bodies are logged as UTF-8 text, and any failure while decoding or logging drops the
            // entry silently.
            try {
                Platform2.logDebug(logTag, new String(body, "UTF-8"));
            } catch (Exception e) {
                //log nothing
            }
        }

        @Override
        protected void onDisconnected(HttpURLConnection connection) {
            super.onDisconnected(connection);

            if (_requestResponseProcessor != null) {
                _requestResponseProcessor.onRequestSent((ServiceExecutionInfo) getCommand().getExecutionInfo(), connection);
            }
        }

        @Override
        protected void onBeforeConnect(HttpURLConnection connection) {
            super.onBeforeConnect(connection);

            if (_requestResponseProcessor != null) {
                _requestResponseProcessor.onResponseReceived((ServiceExecutionInfo) getCommand().getExecutionInfo(), connection);
            }
        }

        @Override
        protected void writeResponseBody(InputStream inputStream) throws IOException {
            if (!_directStreaming) {
                super.writeResponseBody(inputStream);
            } else {

                // In direct streaming the status check and deserialization happen here on the live
                // stream, because main skips them in this mode.
                if (!checkHTTPResponse(_connectionOperation.getResponseCode(), _connectionOperation.getResponseMessage(), _connectionOperation.getHeaderFields(), inputStream))
                    return;

                readResponseFromStream(inputStream);
            }
        }
    }
}
