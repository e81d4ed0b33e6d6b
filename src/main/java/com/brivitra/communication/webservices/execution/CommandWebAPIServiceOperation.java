/*
 * Runs a command against the WebAPI endpoint, choosing at construction between plain JSON and a
 * multipart/mixed+json body for each direction. A multipart request is a JSON part followed by one
 * octet-stream part per byte array, each named by its property path and separated by a random UUID
 * boundary. A multipart response is split into chunks: the first is read as JSON, and each later
 * chunk's body is set on the response at the path named in its Content-Disposition. The error
 * hooks buffer the error body, read it as a plain message or a RemoteServiceException, and pick a
 * code from the status, the reason phrase or the remote error type.
 */
package com.brivitra.communication.webservices.execution;

import com.brivitra.communication.Command;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.objectstream.ObjectReader;
import com.brivitra.communication.objectstream.ObjectWriter;
import com.brivitra.communication.serialization.PropertyPath;
import com.brivitra.communication.serialization.RecordDefinition;
import com.brivitra.communication.webservices.ServiceExecutionInfo;
import com.brivitra.communication.webservices.serialization.JsonResponseParser;
import com.brivitra.communication.webservices.serialization.MultipartChunk;
import com.brivitra.communication.webservices.serialization.MultipartRequestWriter;
import com.brivitra.util.Preconditions;
import com.brivitra.util.io.StreamUtils;
import com.brivitra.util.json.JsonReader;
import com.brivitra.util.json.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CommandWebAPIServiceOperation extends CommandWebServiceOperation {

    private static byte[] kLineBreak = { '\r', '\n' };
    private static byte[] kDashDash = { '-', '-' };

    private final boolean _multipartRequest;
    private final boolean _multipartResponse;
    /**
     * Set only for multipart requests. The same value goes into the Content-Type header and into
     * every delimiter line of the body, so it is created once per operation.
     */
    private String _multipartRequestBoundary;

    public CommandWebAPIServiceOperation(Command command) {
        super(command);

        // The format is decided from the record definition of the request and response classes, so
        // every instance of a given class uses the same format.
        this._multipartRequest = RecordDefinition.forClass(this.getCommandRequest().getClass()).hasData();
        this._multipartResponse = RecordDefinition.forClass(this.getCommandResponse().getClass()).hasData();

        if(_multipartRequest) _multipartRequestBoundary = UUID.randomUUID().toString();
        else _multipartRequestBoundary = null;

    }

    private boolean deserializeJSONResponseFromStream(InputStream responseStream) throws IOException {

        final ObjectReader reader = new JsonResponseParser(responseStream);
        reader.readObject(this.getCommandResponse());
        reader.close();

        return true;
    }

    private boolean deserializeMultipartResponseFromStream(InputStream responseStream) throws IOException {


        ArrayList<MultipartChunk> chunks = MultipartChunk.parseAll(responseStream);
        // The first chunk must be the JSON one, recognized by a charset parameter on its
        // Content-Type, which MultipartChunk.parse stores under the key content-type:charset.
        MultipartChunk jsonChunk = chunks.get(0);
        Preconditions.checkArgument(jsonChunk.isCharsetDeclared(), "First multipart chunk must be JSON");

        deserializeJSONResponseFromStream(new ByteArrayInputStream(jsonChunk.getBody()));

        // These later chunks run after the JSON has been read, so their byte values are applied on
        // top of the parsed response.
        for (int i = 1; i < chunks.size(); i++) {

            MultipartChunk chunk = chunks.get(i);

            // MultipartChunk.parse stores header parameters as header:parameter, so
            // Content-Disposition: inline; name="Photo" yields key content-disposition:name with
            // the value "Photo" still in quotes. The next line strips the quotes, leaving Photo.
            String propertyNameString = chunk.getHeaders().get("content-disposition:name");
            propertyNameString = propertyNameString.replaceAll("\"", "");

            List<PropertyPath> propertyPath = PropertyPath.parse(propertyNameString);
            PropertyPath.setValueAtPath(this.getCommandResponse(), propertyPath, chunk.getBody());

        }

        return true;
    }

    private static void readServerErrorResponse(int status, Map<String, List<String>> headers, InputStream dataStream, String[] outMessage, Exception[] outException){

        // With no body both outputs stay null, and the callers fall back to the reason phrase.
        if(dataStream == null) return;

        try{

            // The body is buffered so RemoteServiceException.parse gets the raw bytes as well as the
            // reader.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            StreamUtils.copy(dataStream, outStream);
            dataStream.close();

            byte[] streamBytes = outStream.toByteArray();
            ByteArrayInputStream inStream = new ByteArrayInputStream(streamBytes);

            JsonReader reader = new JsonReader(inStream);

            // A top-level JSON string becomes the message and a JSON object becomes a
            // RemoteServiceException. Any other token, or any failure while reading, leaves the
            // remaining outputs null.
            if(reader.getNodeType() == JsonToken.String) outMessage[0] = reader.readStringValue();
            else if(reader.getNodeType() == JsonToken.Object) {
                outException[0] = RemoteServiceException.parse(status, headers, reader, streamBytes);
            }

            reader.close();

        }catch(Exception e){
            // Best effort only; the request has already failed.
        }
    }

    private boolean serializeJSONRequestToStream(OutputStream requestStream) throws IOException{

        final ObjectWriter writer = new MultipartRequestWriter(requestStream);
        writer.writeObject(this.getCommandRequest());
        writer.close();

        return true;
    }

    private boolean serializeMultipartRequestToStream(OutputStream requestStream) throws IOException {

        // Layout: a leading CRLF, then --boundary, the JSON part's Content-Type header, a blank
        // line, the JSON and a CRLF. Each binary part then adds --boundary, a Content-Disposition
        // naming its path, Content-Type: application/octet-stream, a blank line, the bytes and a
        // CRLF. The body ends with --boundary-- and a CRLF.
        byte[] boundary = _multipartRequestBoundary.getBytes("UTF-8");
        writeLineBreak(requestStream);

        writeContentStart(requestStream, boundary, null, "application/json; charset=utf-8");

        MultipartRequestWriter writer = new MultipartRequestWriter(requestStream);
        // Path tracking lets writeBytes record each byte array under its property path, while the
        // JSON gets null in its place.
        writer.setPathTracking(true);
        writer.writeObject(this.getCommandRequest());
        // The parts list is complete only after writeObject has run, so the binary parts are
        // written after the JSON part.
        writer.finish();
        writeLineBreak(requestStream);

        // getParts returns null when no byte array was written, leaving only the JSON part and the
        // closing delimiter.
        if(writer.getParts() != null) {
            for (Map.Entry<String, byte[]> binaryPart : writer.getParts()) {

                writeContentStart(requestStream, boundary, binaryPart.getKey(), "application/octet-stream");
                requestStream.write(binaryPart.getValue());
                writeLineBreak(requestStream);

            }
        }

        //Closing chunk
        writeDashDash(requestStream);
        requestStream.write(boundary);
        writeDashDash(requestStream);
        writeLineBreak(requestStream);

        writer.close();

        return true;
    }

    /**
     * Writes one part's delimiter line and headers. A null partName omits Content-Disposition, as
     * for the leading JSON part. The two final line breaks end the last header and form the blank
     * line before the body.
     */
    private static void writeContentStart(OutputStream requestStream, byte[] boundary, String partName, String contentType) throws IOException {

        writeDashDash(requestStream);
        requestStream.write(boundary);
        writeLineBreak(requestStream);

        if(partName != null) {
            String contentDisposition = String.format("Content-Disposition: inline; name=\"%s\"", partName);
            writeStringUTF8(requestStream, contentDisposition);
            writeLineBreak(requestStream);
        }

        final String contentTypeHeader = "Content-Type: " + contentType;
        writeStringUTF8(requestStream, contentTypeHeader);
        writeLineBreak(requestStream);
        writeLineBreak(requestStream);

    }

    private static void writeDashDash(OutputStream requestStream) throws IOException {
        requestStream.write(kDashDash);
    }

    private static void writeLineBreak(OutputStream requestStream) throws IOException {
        requestStream.write(kLineBreak);
    }

    static void writeStringUTF8(OutputStream requestStream, String string) throws IOException {

        // Header text is encoded as UTF-8 bytes before writing.
        byte[] bytes = string.getBytes("UTF-8");
        requestStream.write(bytes);

    }

    @Override
    protected boolean deserializeResponseFromStream(InputStream responseStream) throws IOException {

        if(!_multipartResponse) return deserializeJSONResponseFromStream(responseStream);
        else return deserializeMultipartResponseFromStream(responseStream);

    }

    @Override
    protected String getRequestContentType() {

        // The boundary parameter must match the delimiter lines written by
        // serializeMultipartRequestToStream: boundary=U here pairs with --U in the body.
        if(_multipartRequest) return "multipart/mixed+json; boundary=" + _multipartRequestBoundary;
        else return "application/json; charset=utf-8";


    }

    @Override
    protected String getRequestRelativePath() {
        final Command command = this.getCommand();
        final ServiceExecutionInfo executionInfo = (ServiceExecutionInfo)command.getExecutionInfo();
        // Application App, module Mod and command Foo.Bar give internal/App/Mod/Foo.Bar. Unlike
        // the WCF path, the command name is not split.
        return String.format("internal/%s/%s/%s", executionInfo.getApplication(), executionInfo.getModule(), command.getName());
    }

    @Override
    protected String getResponseContentType() {

        if(_multipartResponse) return "multipart/mixed+json";
        else return "application/json";

    }

    protected final boolean isMultipartRequest() {
        return _multipartRequest;
    }

    /**
     * Specifies whether the response is multipart.
     * @return True if the response is multipart.
     */
    protected final boolean isMultipartResponse() {
        return _multipartResponse;
    }

    @Override
    protected String getTransportLayer() {
        return "MobileECF-WebAPI";
    }

    @Override
    protected void onClientErrorStatus(int status, Map<String, List<String>> headers, String reasonPhrase, InputStream dataStream) {

        String[] out_message = new String[1];
        Exception[] out_exception = new Exception[1];
        // The body is read before the status switch, so the parsed remote exception can be
        // attached to whichever code is chosen.
        readServerErrorResponse(status, headers, dataStream, out_message, out_exception);

        switch (status) {

            case HttpURLConnection.HTTP_UNAUTHORIZED:
                this.finishWithErrorCode(ErrorCode.AuthorizationRequired, reasonPhrase, out_exception[0]);
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                this.finishWithErrorCode(ErrorCode.CommandNotFound, reasonPhrase, out_exception[0]);
                break;
            default:

                // Statuses other than 401 and 404 are refined by a marker found anywhere in the
                // reason phrase; a null phrase goes straight to BadRequest.
                if(reasonPhrase != null && reasonPhrase.contains("PATIENT-WORKSPACE-CLOSED")){
                    this.finishWithErrorCode(ErrorCode.PatientWorkspaceClosed, reasonPhrase, out_exception[0]);
                }else{
                    this.finishWithErrorCode(ErrorCode.BadRequest, reasonPhrase, out_exception[0]);
                }

        }

    }

    @Override
    protected void onServerErrorStatus(int status, Map<String, List<String>> headers, String reaseonPhrase, InputStream dataStream) {

        String[] outMessage = new String[1];
        RemoteServiceException[] outException = new RemoteServiceException[1];
        readServerErrorResponse(status, headers, dataStream, outMessage, outException);

        // A plain string body takes precedence: its text replaces the reason phrase and no
        // exception is attached.
        if(outMessage[0] != null){
            this.finishWithErrorCode(ErrorCode.ServerFailure, outMessage[0], null);
            return;
        }

        RemoteServiceException exception = outException[0];

        if(exception != null){

            String errorType = exception.getErrorType();

            // Error types are matched by substring, in this order. A type containing neither
            // marker, or a null type, gives ServerFailure with the exception attached.
            if(errorType != null && errorType.contains("INVALID-AUTH-TOKEN")){
                finishWithErrorCode(ErrorCode.NotAuthorized, reaseonPhrase, exception);
            }
            else if(errorType != null && errorType.contains("INVALID-CLIENT-TIME")){
                finishWithErrorCode(ErrorCode.InvalidClientTime, reaseonPhrase, exception);
            }
            else{
                finishWithErrorCode(ErrorCode.ServerFailure, reaseonPhrase, exception);
            }
        }
        else{
            // Here no exception was parsed because the body was absent, unreadable or not a JSON
            // object, so the reason phrase is the only detail.
            finishWithErrorCode(ErrorCode.ServerFailure, reaseonPhrase, exception);
        }

    }

    @Override
    protected boolean serializeRequestToStream(OutputStream requestStream) throws IOException {

        if(_multipartRequest) return serializeMultipartRequestToStream(requestStream);
        else return serializeJSONRequestToStream(requestStream);

    }

}
