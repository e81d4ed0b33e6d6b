/*
 * Defines the handler for the native two-factor settings command as a singleton built on
 * AbstractCommandHandler. sendRequest wraps the login ID and context in a Request and passes it,
 * with the connection and listener, to the inherited beginCommand. The overrides give the command
 * name and the Response class. They also send a finished Response to the listener's
 * onSettingsReceived and reduce a CommandError to its localized message for onError.
 */
package com.brivitra.authentication.command

import com.brivitra.communication.AbstractCommandHandler
import com.brivitra.communication.CommandError
import com.brivitra.communication.Connection
import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

object GetNative2FASettings : AbstractCommandHandler<GetNative2FASettings.Request, GetNative2FASettings.Response, GetNative2FASettingsListener>() {

    override fun getCommandName(): String {
        return "Epic.Mobile.Core.Authentication.GetNative2FASettings"
    }

    override fun getResponseClass(): Class<Response> {
        return Response::class.java
    }

    override fun onCommandFinished(response: Response, listener: GetNative2FASettingsListener) {
        listener.onSettingsReceived(response)
    }

    override fun onCommandError(error: CommandError, listener: GetNative2FASettingsListener) {
        listener.onError(error.localizedMessage)
    }

    fun sendRequest(loginID: String, Context: Int, connection: Connection, listener: GetNative2FASettingsListener) {
        beginCommand(connection, Request(loginID, Context), listener)
    }

    @RecordClass(name = "Epic.Mobile.Core.Authentication.GetNative2FASettings.Request")
    data class Request(val LoginID: String, val Context: Int) : Serializable

    @RecordClass(name = "Epic.Mobile.Core.Authentication.GetNative2FASettings.Response")
    data class Response @JvmOverloads constructor(
        var OauthToken: String? = null,
        var SignalRAccessToken: String? = null,
        var SignalRServiceUrl: String? = null,
        var Timeout: Double? = null,
        var Key: String? = null,
        var SubKey: String? = null,
        var LoginID: String? = null,
        var ErrorMessage: String? = null,
        var ShouldPreventExternalNavigation: Boolean = false,
        var EventNotificationClientID: String? = null,
        var EventNotificationAccessToken: String? = null
    ) : Serializable {
        /**
         * A null Timeout gives 0; otherwise toInt truncates toward zero, so 30.9 becomes 30 and
         * -2.5 becomes -2.
         */
        val timeoutAsInt: Int
            get() = if (Timeout != null) Timeout!!.toInt() else 0
    }
}
