/*
 * Failure categories for CommandError; Command uses NoConnection when it has no connection, and
 * LoginCommandHandler maps CommandNotFound to a login status.
 */
package com.brivitra.communication;

public enum ErrorCode
{
    None,
    Unknown,
    NoConnection,
    BadClientConfiguration,
    BadRequest,
    TimedOut,
    NotAuthorized,
    AuthorizationRequired,
    CommandNotFound,
    ServerFailure,
    SerializationFailure,
    RequestLengthExceeded,
    PatientWorkspaceClosed,
    InvalidTimeZone,
    InvalidSerializedTime,
    InvalidClientTime
}
