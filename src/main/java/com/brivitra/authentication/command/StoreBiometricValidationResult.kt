/*
 * Reports a biometric validation result to the server and tells a listener how it went.
 * storeValidationResult packs the login, device, context and dual-sign flag into a Request and
 * starts it with beginCommand. The base handler later calls onCommandFinished or onCommandError. A
 * reply with a null or empty ErrorMessage counts as success, a non-empty message goes to
 * onFailure, and transport errors go to onError.
 */
package com.brivitra.authentication.command

import com.brivitra.communication.AbstractCommandHandler
import com.brivitra.communication.CommandError
import com.brivitra.communication.CommandOwner
import com.brivitra.communication.Connection
import com.brivitra.communication.serialization.RecordClass

/**
 * A single shared instance with no state of its own; each call carries its own listener.
 */
object StoreBiometricValidationResult : AbstractCommandHandler<StoreBiometricValidationResult.Request, StoreBiometricValidationResult.Response, StoreBiometricValidationResult.Listener>() {
    fun storeValidationResult(connection: Connection, loginID: String, deviceID: String, context: String, dualSign: Boolean, listener: Listener) {
        val request = Request(
            loginID, deviceID, context, dualSign
        )
        beginCommand(connection, request, listener)
    }

    @Override
    override fun onCommandError(error: CommandError, listener: Listener) {
        listener.onError(error)
    }

    @Override
    override fun onCommandFinished(response: Response, listener: Listener) {
        val message = response.ErrorMessage
        // For example, ErrorMessage "" counts as success, while "Denied" goes to onFailure even if
        // a record ID is present.
        if (message == null || message.length == 0) {
            // A missing UserRecordID is reported as an empty string, so the listener never
            // receives null here.
            listener.onRecordStored(response.UserRecordID ?: "")
        } else {
            listener.onFailure(message)
        }
    }

    @Override
    override fun getCommandName(): String =
        "Epic.Mobile.Core.Authentication.StoreBiometricValidationResult"

    @Override
    override fun getResponseClass(): Class<Response> {
        return Response::class.java
    }

    @RecordClass(name = "Epic.Mobile.Core.Authentication.StoreBiometricValidationResult.Request")
    data class Request(val LoginID: String, val DeviceID: String, val Context: String, val DualSign: Boolean) {}

    @RecordClass(name = "Epic.Mobile.Core.Authentication.StoreBiometricValidationResult.Response")
    data class Response(var UserRecordID: String? = null, var Username: String? = null, var ErrorMessage: String? = null) {}

    /**
     * A listener that surfaces when biometric validation has completed over the server.
     */
    interface Listener : CommandOwner {
        fun onRecordStored(userRecordID: String)
        /**
         * Declared nullable, though this handler always passes the error it received.
         */
        fun onError(error: CommandError?)
        fun onFailure(message: String)
    }
}
