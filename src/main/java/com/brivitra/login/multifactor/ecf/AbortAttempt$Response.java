package com.brivitra.login.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Has no fields. Its record name has no dot before Response, unlike the request's.
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.AbortAttemptResponse")
public final class AbortAttempt$Response {
    public AbortAttempt$Response() {
    }
}
