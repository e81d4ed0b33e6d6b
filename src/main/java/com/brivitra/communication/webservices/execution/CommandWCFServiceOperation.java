/*
 * Runs a command against the WCF REST endpoint, sending and reading plain JSON through
 * JsonRequestWriter and JsonStreamReader. The request path combines the command name with the
 * application and module from the command's ServiceExecutionInfo. Failures are mapped to error
 * codes from the status and reason phrase alone. The response body handed to the error hooks is
 * never read.
 */
package com.brivitra.communication.webservices.execution;

import com.brivitra.communication.Command;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.webservices.ServiceExecutionInfo;
import com.brivitra.communication.webservices.serialization.JsonRequestWriter;
import com.brivitra.communication.webservices.serialization.JsonStreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Executes commands through WCF REST services.
 */
public class CommandWCFServiceOperation extends CommandWebServiceOperation{

    /**
     * Each phrase is compared for exact, case-sensitive equality with the HTTP reason phrase, so
     * any change in the server's wording falls through to the generic codes.
     */
    private static final String kReasonPhraseTimeMismatch = "The time on the client device does not match the time on the server";
    private static final String kReasonPhraseMissingToken = "AUTH-TOKEN-REQUIRED: Authentication token is required for this web service.";
    private static final String kReasonPhraseInvalidToken = "Provided token is invalid.";
    private static final String kReasonPhraseEndpointMissing = "The end point is not defined.";

    public CommandWCFServiceOperation(Command command) {
        super(command);
    }

    @Override
    protected String getTransportLayer() {
        return "MobileECF-WCF";
    }

    @Override
    protected boolean deserializeResponseFromStream(InputStream responseStream) throws IOException
    {
        JsonStreamReader reader = new JsonStreamReader(responseStream);
        reader.readObject(this.getCommandResponse());
        reader.close();
        return true;
    }

    @Override
    protected String getRequestRelativePath()
    {
        // The cast requires the command's execution info to be a ServiceExecutionInfo, as built by
        // WebClientInfo.createExecutionInfo.
        ServiceExecutionInfo executionInfo = (ServiceExecutionInfo)this.getCommand().getExecutionInfo();
        String commandName = this.getCommand().getName();
        // Only the first dot-separated segment feeds the service namespace, while the full name
        // ends the path. Command Foo.Bar with application App and module Mod gives
        // wcf/Foo.App.GeneratedServices/Mod.svc/rest/Foo.Bar. A name without a dot uses the whole
        // name in both places.
        String[] splitName = commandName.split("\\.");
        return String.format("wcf/%s.%s.GeneratedServices/%s.svc/rest/%s", splitName[0], executionInfo.getApplication(), executionInfo.getModule(), commandName);
    }

    @Override
    protected void onClientErrorStatus(int statusCode, Map<String, List<String>> headers, String reasonPhrase, InputStream responseStream) {

        // A 404 is settled here, before the phrase switch. Only the exact missing-endpoint phrase
        // means an unknown command; any other 404 is treated as a wrong client configuration.
        if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
            if(reasonPhrase.equals(kReasonPhraseEndpointMissing)){
                this.finishWithErrorCode(ErrorCode.CommandNotFound, reasonPhrase, null);
            }
            else {
                this.finishWithErrorCode(ErrorCode.BadClientConfiguration, reasonPhrase, null);
            }
            return;
        }

        switch (reasonPhrase) {
            case kReasonPhraseInvalidToken:
                this.finishWithErrorCode(ErrorCode.NotAuthorized, reasonPhrase, null);
                break;
            case kReasonPhraseTimeMismatch:
                this.finishWithErrorCode(ErrorCode.InvalidClientTime, reasonPhrase, null);
                break;
            case kReasonPhraseMissingToken:
                this.finishWithErrorCode(ErrorCode.AuthorizationRequired, reasonPhrase, null);
                break;
            // Any other client status with an unrecognized phrase, such as a 400 or 403, becomes
            // BadRequest.
            default:
                this.finishWithErrorCode(ErrorCode.BadRequest, reasonPhrase, null);
        }

    }

    @Override
    protected void onServerErrorStatus(int statusCode, Map<String, List<String>> headers, String reasonPhrase, InputStream responseStream) {
        // Every server error maps to ServerFailure, whatever its status or body.
        this.finishWithErrorCode(ErrorCode.ServerFailure, reasonPhrase, null);
    }

    @Override
    protected boolean serializeRequestToStream(OutputStream requestStream) throws IOException
    {
        JsonRequestWriter writer = new JsonRequestWriter(requestStream);
        writer.writeObject(this.getCommandRequest());
        writer.close();
        return true;
    }

    @Override
    protected String getRequestContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected String getResponseContentType() {
        return "application/json";
    }

}
