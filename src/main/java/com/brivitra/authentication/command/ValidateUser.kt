package com.brivitra.authentication.command

import android.content.Context
import com.brivitra.authentication.model.WorkflowContext
import com.brivitra.communication.AbstractCommandHandler
import com.brivitra.communication.CommandError
import com.brivitra.communication.CommandOwner
import com.brivitra.communication.Connection
import com.brivitra.communication.serialization.RecordClass
import com.brivitra.haiku.communication.model.HaikuCapability
import com.brivitra.util.AesCipher
import com.brivitra.util.CapabilityProvider
import java.io.Serializable

/**
 * A Command for validating the User credentials (password validation).
 */
internal object ValidateUser : AbstractCommandHandler<ValidateUser.Request, ValidateUser.Response, ValidateUser.Listener>() {

    /**
     * Interface for user(s) of [ValidateUser] to implement to receive the results.
     */
    interface Listener : CommandOwner {

        /**
         * @return The activity context or null if the activity is not in a state where
         * the context may be used.
         */
        val context: Context?

        /**
         * User was not validated.
         */
        fun onFailure()

        /**
         * @param errorMessage A human readable message explaining why the validation failed.
         * @param isRetryable True if the request can be attempted again by the user. Otherwise
         * it makes no sense to give them the option.
         */
        fun showError4(errorMessage: String, isRetryable: Boolean)

        fun onUserValidated(idish: String)
    }

    /**
     * See [.validate].
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.ValidateUser.Request")
    internal data class Request(
        val LoginID: String,
        val Context: WorkflowContext,
        val DeviceID: String,
        val Password: String,
        val DualSign: Boolean
    ) : Serializable

    /**
     * See [Request].
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.ValidateUser.Response")
    data class Response @JvmOverloads constructor(
        /**
         * True if the user was authenticated successfully.
         */
        var Success: Boolean = false,
        /**
         * @return Null/empty if the user was authenticated successfully; otherwise a
         * human readable message why it failed.
         */
        var ErrorMessage: String? = null,
        /**
         * If the request may be retried. Only relevant if [Response.getSuccess] is false.
         */
        var CanRetry: Boolean = false,
        /**
         * @return The authenticated user record ID.
         */
        var UserRecordID: String? = null,
        /**
         * @return The idish (login ID) of the `UserRecordID`.
         */
        var Username: String? = null
    ) : Serializable

    /**
     * Validate the given credentials.
     *
     * You should supply a Listener that will do something with the
     * results (see the Call Flow Summary below).
     *
     * ## Call Flow Summary:
     * 1. User enters password
     * 2. ValidateUser Command
     * 3. On success - Listener.onUserValidated(String)
     *
     * @param listener Your implementation that receives the results.
     * @param connection The connection used to send the command.
     * @param userID The user idish.
     * @param password The user password.
     * @param usedContext The workflow the user is using.
     */
    fun validate(
        connection: Connection, capabilityProvider: CapabilityProvider, userID: String, password: String,
        usedContext: WorkflowContext, authDevice: String,
        dualSign: Boolean, loggedInUserID: String,
        listener: Listener
    ) {
        if (capabilityProvider.hasCapability(HaikuCapability.REAUTHENTICATE_USER_E4C)) {
            val encryptedPassword = AesCipher.EMPTY_ZERO_IV.encryptToHex(password)!!
            val request = Request(userID, usedContext, authDevice, encryptedPassword, dualSign)
            beginCommand(connection, request, listener)
        } else {
            val checkUserLoginCommand = CheckUserLoginCommand(this, dualSign, loggedInUserID, usedContext)
            checkUserLoginCommand.checkUser(connection, userID, password, authDevice, listener)
        }
    }

    override fun getCommandName(): String? {
        return "Epic.Mobile.Core.Authentication.ValidateUser"
    }

    override fun getResponseClass(): Class<Response> {
        return Response::class.java
    }

    override fun onCommandError(error: CommandError, listener: Listener) {
        listener.onFailure()
    }

    override fun onCommandFinished(response: Response, listener: Listener) {
        val userRecordID = response.UserRecordID ?: ""
        val errorMessage = response.ErrorMessage ?: ""
        if (errorMessage.isNotEmpty()) {
            listener.showError4(errorMessage, response.CanRetry)
        } else if (response.Success && userRecordID.isNotEmpty()) {
            listener.onUserValidated(userRecordID)
        } else {
            listener.onFailure()
        }
    }
}
