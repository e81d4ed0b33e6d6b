/*
 * Sends the sign command with a file wizard token and an optional category, then reports the
 * result to a DigitalSignListener. digitallySign starts the command through the base handler, and
 * the base handler later calls exactly one of the two callbacks. A command error and a response
 * with a non-blank errorMessage both go to onDigitalSignError, told apart by the boolean argument.
 * A blank message counts as success and passes needsSecondFactor on.
 */
package com.brivitra.clinical.orders.command

import com.brivitra.communication.AbstractCommandHandler
import com.brivitra.communication.CommandError
import com.brivitra.communication.Connection
import com.brivitra.communication.serialization.RecordClass
import com.brivitra.core.GenericCategory
import java.io.Serializable

class DigitallySignEPCSOrders : AbstractCommandHandler<DigitallySignEPCSOrders.Request, DigitallySignEPCSOrders.Response, DigitalSignListener>(){
    companion object {
        private const val COMMAND_NAME = "Epic.Mobile.OrderEntry.DigitallySignEPCSOrders"
    }

    override fun getCommandName(): String {
        return COMMAND_NAME
    }

    override fun getResponseClass(): Class<Response> {
        return Response::class.java
    }

    fun digitallySign(connection: Connection, fileWizardToken : String, genericCategory : GenericCategory?, listener: DigitalSignListener) {
        beginCommand(connection,Request(fileWizardToken, genericCategory), listener)
    }

    /**
     * Errors raised by the command itself pass true as the flag, while errors reported inside a
     * response pass false.
     */
    override fun onCommandError(error: CommandError, listener : DigitalSignListener) {
        listener.onDigitalSignError(error.localizedMessage, true)
    }

    override fun onCommandFinished(response: Response, listener : DigitalSignListener) {
        // isBlank treats a message of only whitespace, such as " ", as no error, so it counts as
        // success.
        if(response.errorMessage.isBlank()) {
            listener.onDigitalSignSuccess(response.needsSecondFactor)
        }
        else {
            listener.onDigitalSignError(response.errorMessage,false)
        }
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.DigitallySignEPCSOrders.Request")
    data class Request(
        var fileWizardToken : String = "",
        var DEANumber : GenericCategory? = null
    ): Serializable

    @RecordClass(name = "Epic.Mobile.OrderEntry.DigitallySignEPCSOrders.Response")
    data class Response(
        var needsSecondFactor : Boolean = false,
        var errorMessage : String = ""
    ): Serializable
}
