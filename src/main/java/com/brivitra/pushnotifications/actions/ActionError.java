/*
 * Holds the details of a failed action: an error kind, an HTTP status code and server message, a
 * timestamp that the caller sets afterwards, and a map of string parameters. The JSON constructor
 * fills only the parameter map and leaves the error type null, which hasErrorType reports as
 * false.
 */
package com.brivitra.pushnotifications.actions;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ActionError {

    public enum ErrorType {
        CLIENT_EXCEPTION,
        HTTP_FAILURE
    }

    private ErrorType errorType;
    private String message;
    private HashMap<String, String> params;
    private int statusCode;
    private long timestamp;

    public ActionError() {
        params = new HashMap<>();
    }

    public ActionError(ActionError.ErrorType errorType) {
        this();
        this.errorType = errorType;
    }

    public ActionError(ActionError.ErrorType errorType, int httpStatusCode,
                String serverErrorMessage) {
        this(errorType);
        statusCode = httpStatusCode;
        message = serverErrorMessage;
    }

    /**
     * Copies every key whose value is not JSON null and whose string form is non-empty. For
     * example, {"a":"x","b":"","c":null} keeps only a. A null object throws
     * IllegalArgumentException after the empty map has been created.
     */
    public ActionError(JSONObject params) {
        this();
        if (params == null) {
            throw new IllegalArgumentException("Specified JSON object cannot be null.");
        }

        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (params.isNull(key)) {
                continue;
            }

            String value = params.optString(key);

            if (!TextUtils.isEmpty(value)) {
                this.params.put(key, value);
            }
        }
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessage() {

        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns null for keys the JSON constructor skipped, because they were null or empty.
     */
    public String getParam(String key) {
        if (params.containsKey(key)) {
            return params.get(key);
        }
        return null;
    }

    public boolean hasErrorType() {
        return errorType != null;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
