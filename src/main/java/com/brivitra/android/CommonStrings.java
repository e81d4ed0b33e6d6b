/*
 * Re-exports fourteen shared string resource ids as constants. Unlike the other resource classes,
 * it imports no R, so each R reference resolves to the R class of its own package,
 * com.brivitra.android. Moving the class to another package changes which R it reads.
 */
package com.brivitra.android;

/**
 * String resource ids of the messages shown by {@link ToastErrorHandler} and {@link EpicApplication}.
 */
public final class CommonStrings
{
    public static final int defaultErrorMessage = R.string.common_default_error_message;
    public static final int unableToOpenUrl = R.string.common_unable_to_open_url;
    public static final int authorizationRequired = R.string.common_authorization_required;
    public static final int badClientConfiguration = R.string.common_bad_client_configuration;
    public static final int badRequest = R.string.common_bad_request;
    public static final int commandNotFound = R.string.common_command_not_found;
    public static final int noConnection = R.string.common_no_connection;
    public static final int notAuthorized = R.string.common_not_authorized;
    public static final int requestLengthExceeded = R.string.common_request_length_exceeded;
    public static final int serializationFailure = R.string.common_serialization_failure;
    public static final int serverFailure = R.string.common_server_failure;
    public static final int patientWorkspaceClosed = R.string.common_patient_workspace_closed;
    public static final int timedOut = R.string.common_timed_out;
    /**
     * Each constant is read from R, so an id missing from R fails the build rather than failing at
     * run time.
     */
    public static final int invalidSerializedTime = R.string.common_invalid_serialized_time;
}
