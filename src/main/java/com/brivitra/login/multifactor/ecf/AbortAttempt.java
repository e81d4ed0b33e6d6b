/*
 * Declares empty request and response records for the AbortAttempt command. They carry no fields,
 * so only their @RecordClass names tell them apart. The private constructor keeps the holder from
 * being instantiated.
 */
package com.brivitra.login.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Transport records of the AbortAttempt command.
 */
public final class AbortAttempt
{
    private AbortAttempt() {}

    @RecordClass(name = "Epic.Mobile.Core.Authentication.AbortAttempt.Request")
    public static final class Request {
        public Request() {
        }
    }

    @RecordClass(name = "Epic.Mobile.Core.Authentication.AbortAttemptResponse")
    public static final class Response {
        public Response() {
        }
    }
}
