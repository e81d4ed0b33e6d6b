package com.brivitra.login.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Has no fields, so only the record name carries meaning.
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.AbortAttempt.Request")
public final class AbortAttempt$Request {
    public AbortAttempt$Request() {
    }
}
