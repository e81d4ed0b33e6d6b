/*
 * Checks a user's passcode by sending one command over a connection authorized with an access
 * token, then maps the reply onto the OtpListener callbacks. validatePasscode starts the request,
 * and the overridden finish and error handlers route the deserialized Response or a CommandError
 * to the same listener.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa

import com.brivitra.communication.CommandError
import com.brivitra.communication.serialization.RecordClass
import com.brivitra.haiku.android.infrastructure.HaikuApplication

class Validate2FAPasscode(haikuApplication: HaikuApplication) :
    AuthorizedConnectionRequest<Validate2FAPasscode.Request, Validate2FAPasscode.Response, OtpListener>(haikuApplication) {

    // Property names match the serialized record fields.
    @RecordClass(name = "VALIDATE2FAPASSCODE.Request")
    data class Request(val Passcode: String? = null)

    @RecordClass(name = "VALIDATE2FAPASSCODE.Response")
    data class Response @JvmOverloads constructor(
        var SuccessToken: String? = null,
        var RetryToken: String? = null,
        var ErrorMessage: String? = null
    )

    /**
     * Command failures share the empty-response callback, carrying the error's localized text.
     */
    override fun onCommandError(error: CommandError, listener: OtpListener) {
        listener.onValidationError(error.localizedMessage)
    }

    override fun onCommandFinished(response: Response, listener: OtpListener) {
        // Checks run in priority order, so a non-empty SuccessToken wins even if RetryToken or
        // ErrorMessage are also set; an empty SuccessToken with RetryToken "r" falls through to
        // the retry branch.
        if (response.SuccessToken?.isNotEmpty() == true)
            listener.onTokenReceived(response.SuccessToken!!)
        else if (response.RetryToken?.isNotEmpty() == true)
            // A retry may carry no message, so a null ErrorMessage becomes an empty string.
            listener.onValidationFailed(response.ErrorMessage.orEmpty(), response.RetryToken)
        else if (response.ErrorMessage?.isNotEmpty() == true)
            listener.onValidationFailed(response.ErrorMessage!!, null)
        else
            listener.onValidationError(null)
    }

    fun validatePasscode(passcode: String, accessToken: String, listener: OtpListener) {
        val connection = createConnection(accessToken)
        val command = Request(passcode)
        beginCommand(connection, command, listener)
    }

    /**
     * Matches the prefix of both record names above.
     */
    override fun getCommandName() = "VALIDATE2FAPASSCODE"

    override fun getResponseClass() = Response::class.java
}
