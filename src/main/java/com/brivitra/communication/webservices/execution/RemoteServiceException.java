/*
 * Represents an error returned by a remote service, carrying its HTTP status, headers, raw body
 * and declared exception type. parse reads one JSON error object from a JsonReader, reading the
 * known keys and recursing into InnerException. It builds the exception with the inner one as its
 * cause.
 */
package com.brivitra.communication.webservices.execution;

import com.brivitra.util.json.JsonReader;
import com.brivitra.util.json.JsonToken;

import java.util.List;
import java.util.Map;

public class RemoteServiceException extends Exception {

    private final String message;
    private final byte[] body;
    private final Map<String, List<String>> headers;
    private final int statusCode;
    private final String errorType;

    public RemoteServiceException(
            int statusCode,
            String exceptionType,
            Map<String, List<String>> headers,
            String message,
            String exceptionMessage,
            String stackTrace,
            Exception innerException,
            byte[] body) {
        // The service Message serves both as the exception message and as what getResponseMessage
        // returns, and the parsed inner exception becomes the cause.
        super(message, innerException);
        this.statusCode = statusCode;
        this.message = message;
        this.headers = headers;
        this.body = body;
        this.errorType = exceptionType;
    }

    public static RemoteServiceException parse(
            int statusCode,
            Map<String, List<String>> headers,
            JsonReader reader,
            byte[] body) {

        // A JSON null is consumed and yields null, which is how an absent InnerException ends the
        // recursion.
        if (reader.getNodeType() == JsonToken.Null) {
            reader.advance();
            return null;
        }

        // Expects the reader to be positioned at the object value. On return the whole object,
        // including nested inner exceptions, has been consumed.
        reader.beginObject();

        String exceptionType = null;
        String message = null;
        String exceptionMessage = null;
        String stackTrace = null;
        RemoteServiceException innerException = null;

        while (!reader.isObjectEnd()) {

            String key = reader.getKey();

            switch (key) {
                case "ExceptionType":
                    exceptionType = reader.readStringValue();
                    break;
                case "Message":
                    message = reader.readStringValue();
                    break;
                case "ExceptionMessage":
                    exceptionMessage = reader.readStringValue();
                    break;
                case "StackTrace":
                    stackTrace = reader.readStringValue();
                    break;
                case "InnerException":
                    // Nested errors share the outer status code and headers but get an empty body,
                    // so only the outermost exception holds the raw response bytes.
                    innerException = parse(statusCode, headers, reader, new byte[]{});
                    break;
                default:
                    // Unknown keys have their values skipped, which keeps the reader aligned on
                    // the next key.
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();

        return new RemoteServiceException(
                statusCode,
                exceptionType,
                headers,
                message,
                exceptionMessage,
                stackTrace,
                innerException,
                body);
    }

    public String getResponseMessage() {
        return this.message;
    }

    public String getErrorType() {
        return this.errorType;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
