/*
 * Declares the request and response records for the CHECKPIN exchange: a request carrying a PIN
 * with user, install, platform and application identifiers, and a response carrying a refresh
 * token, an error and a retry flag.
 */
package com.brivitra.login.subsequentauth

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

class CheckPIN {
    @RecordClass(name = "CHECKPIN.Request")
    data class Request(val PIN: String, val UserID: String, val InstallID: String, val PlatformID: String, val ApplicationID: String) : Serializable

    @RecordClass(name = "CHECKPIN.Response")
    data class Response @JvmOverloads constructor(var RefreshToken: String? = null, var Error: String? = null, var CanRetry: Boolean = false) : Serializable
}
