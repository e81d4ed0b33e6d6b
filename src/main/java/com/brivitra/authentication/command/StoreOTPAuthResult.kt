/*
 * Sends a one-time-password success token to the server as the StoreOTPAuthResult command and
 * reports the outcome to an AuthStatusView. The companion's start builds a new handler that keeps
 * dualSign, loggedInUserID and usedWorkflow. execute then packs the device, token, workflow value
 * and login ID into a Request and hands it to beginCommand. The base handler later calls back
 * either onCommandFinished or onCommandError. The three kept fields are read only when the
 * returned user check is turned into an error message.
 */
package com.brivitra.authentication.command

import android.content.Context
import android.text.TextUtils
import com.brivitra.authentication.AuthenticationResources
import com.brivitra.authentication.model.AuthenticationUserCheck
import com.brivitra.authentication.model.WorkflowContext
import com.brivitra.communication.AbstractCommandHandler
import com.brivitra.communication.CommandError
import com.brivitra.communication.Connection
import com.brivitra.communication.serialization.RecordClass
import com.brivitra.haiku.android.util.StringResolver
import com.brivitra.haiku.communication.session.LegacyLoginResultCode
import java.io.Serializable

/**
 * The constructor is private, so instances come only from start, each one serving a single
 * request.
 */
internal class StoreOTPAuthResult private constructor(
    /**
     * See [.start].
     */
    private val dualSign: Boolean,
    /**
     * See [.start].
     */
    private val loggedInUserID: String,
    /**
     * See [.start].
     */
    private val usedWorkflow: WorkflowContext
) : AbstractCommandHandler<StoreOTPAuthResult.Request, StoreOTPAuthResult.Response, AuthStatusView>() {

    /**
     * Context carries usedWorkflow.value, the workflow's integer value, not the WorkflowContext
     * itself.
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.StoreOTPAuthResult.Request")
    internal data class Request(val Device: String,
                              val SuccessToken: String,
                              val Context: Int,
                              val LoginID: String) : Serializable

    @RecordClass(name = "Epic.Mobile.Core.Authentication.StoreOTPAuthResult.Response")
    internal data class Response(
        var UserCheck: AuthenticationUserCheck? = null,
    ) : Serializable

    /**
     * Command failures reach the listener as showError3 with the error's localized message.
     */
    override fun onCommandError(error: CommandError, listener: AuthStatusView) {
        val localizedMessage = error.localizedMessage
        listener.showError3(localizedMessage)
    }

    /**
     * There are three outcomes. A missing or non-success user check, or a missing emp ID, shows
     * the generic error. A non-empty user-check message shows that message. Otherwise showStatus
     * receives the emp ID.
     */
    override fun onCommandFinished(response: Response, listener: AuthStatusView) {
        val userCheck = response.UserCheck
        // The safe call turns a missing UserCheck into null on the left side of this comparison.
        if (userCheck?.loginResultCode != LegacyLoginResultCode.Success.value) {
            val context = listener.context
            // With no listener context, a NullPointerException is thrown instead of showing any
            // message.
            if (context == null) throw NullPointerException()
            listener.showError3(getGenericErrorMessage(context))
            return
        }
        val empID = response.UserCheck?.getEmpID()
        if (empID != null) {
            // The three values kept from start are passed here, together with the whole user
            // check.
            val userCheckErrorMessage = AuthenticationUserCheck.getUserCheckErrorMessage(
                listener.context, response.UserCheck, dualSign, loggedInUserID, usedWorkflow)

            // TextUtils.isEmpty treats both null and "" as no error, which leads to the success
            // status.
            if (!TextUtils.isEmpty(userCheckErrorMessage)) {
                listener.showError3(userCheckErrorMessage)
            } else {
                listener.showStatus(empID)
            }
            return
        } else {
            val listenerContext = listener.context ?: throw NullPointerException()
            listener.showError3(getGenericErrorMessage(listenerContext))
            return
        }
    }

    private fun getGenericErrorMessage(context: Context): String {
        return StringResolver.resolve(AuthenticationResources.genericError, context)
    }

    override fun getCommandName(): String {
        return "Epic.Mobile.Core.Authentication.StoreOTPAuthResult"
    }

    override fun getResponseClass(): Class<Response> {
        return Response::class.java
    }

    fun execute(
        connection: Connection, device: String, successToken: String,
        loginID: String, listener: AuthStatusView
    ) {
        val request = Request(
            device, successToken, this.usedWorkflow.value, loginID
        )

        beginCommand(connection, request, listener)
    }


    companion object {
        /**
         * Start the command.
         *
         * @param listener AuthStatusView implementation.
         * @param connection Connection for the Haiku Connection to perform the request and receive the response on.
         * @param device Allows application to specify an "authentication device".
         */
        fun start(
            connection: Connection,
            device: String,
            successToken: String,
            usedWorkflow: WorkflowContext,
            loginID: String,
            dualSign: Boolean,
            loggedInUserID: String,
            listener: AuthStatusView
        ) {
            // A fresh handler per call keeps one request's dualSign and workflow from leaking into
            // another.
            StoreOTPAuthResult(dualSign, loggedInUserID, usedWorkflow).execute(
                connection, device, successToken, loginID, listener
            )
        }
    }
}
