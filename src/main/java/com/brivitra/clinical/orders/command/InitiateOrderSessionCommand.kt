/*
 * Starts an order session on the server and resolves a default pharmacy, delivering both in one
 * Response. beginWork sends the InitiateOrderSession child command. Its delegate passes the reply
 * to onInitiateOrderSessionResponse, which chooses where the pharmacy comes from based on the
 * server version. For older servers it issues a second GetPreferredPharmacies command. Every
 * successful path ends in onPharmacyLoaded, and any child error finishes this command with that
 * error. The latest child command is kept so forceEndWork can cancel whichever step is running.
 */
package com.brivitra.clinical.orders.command

import android.text.TextUtils
import com.brivitra.clinical.orders.model.Pharmacy
import com.brivitra.communication.Command
import com.brivitra.communication.CommandListener
import com.brivitra.communication.CommandOwner
import com.brivitra.communication.Connection
import com.brivitra.communication.SyntheticCommand
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier

/**
 * Command class to handle getting data from the server for the first step in placing orders
 */
class InitiateOrderSessionCommand(connection: Connection, private val _encounterIdentifier: EncounterIdentifier) :
    SyntheticCommand<InitiateOrderSessionCommand.Response>(connection) {
    /**
     * Holds the most recently started child command so that cancelling reaches the current step;
     * it stays null until beginWork runs.
     */
    private var _cmd: Command<*, *>? = null
    /**
     * Set by onInitiateOrderSessionResponse before legacyLoadPharmacy or onPharmacyLoaded read it;
     * reading it any earlier would throw.
     */
    private lateinit var orderSession: InitiateOrderSession.Response

    private fun <T, V> executeCommand(command: Command<out T, out V>, listener: CommandListener<in T, in V>) {
        _cmd = command
        beginExecuteChildCommand(command, listener)
    }

    // region Callbacks

    inner class InitiateOrderSessionDelegate :
        CommandListener<InitiateOrderSession.Request, InitiateOrderSession.Response> {
        override fun commandDidFinish(
            owner: CommandOwner?,
            command: Command<out InitiateOrderSession.Request, out InitiateOrderSession.Response>
        ) {
            if (command.hasError()) {
                finishExecuteWithError(command.error)
            } else {
                onInitiateOrderSessionResponse(command.response)
            }
        }
    }

    private fun onInitiateOrderSessionResponse(resp: InitiateOrderSession.Response) {
        orderSession = resp
        // On 8.3 or newer the pharmacy comes from pharmacyInfo. On 8.2, or when the reply has a
        // non-empty error message or blockOrdering set, it comes from defaultPharmacy. Otherwise,
        // on older servers without those flags, a second request fetches it.
        if (connection.serverInfo.versionIsAtLeast("8.3")) {
            onPharmacyLoaded(resp.pharmacyInfo?.primaryPharmacy)
        } else { // For versions < 8.3 we still need to get the pharmacy list
            val error = !TextUtils.isEmpty(resp.errorMessage) || resp.blockOrdering
            if (connection.serverInfo.versionIsAtLeast("8.2") || error) {
                onPharmacyLoaded(resp.defaultPharmacy)
            } else {
                legacyLoadPharmacy()
            }
        }
    }

    inner class GetPreferredPharmaciesDelegate :
        CommandListener<GetPreferredPharmacies.Request, GetPreferredPharmacies.Response> {
        override fun commandDidFinish(
            owner: CommandOwner?,
            command: Command<out GetPreferredPharmacies.Request, out GetPreferredPharmacies.Response>
        ) {
            when {
                command.hasError() -> finishExecuteWithError(command.error)
                else -> onPharmacyLoaded(command.response!!.defaultPharmacy)
            }
        }
    }

    // endregion Callbacks

    private fun legacyLoadPharmacy() {
        val command: Command<GetPreferredPharmacies.Request, GetPreferredPharmacies.Response> = Command(
            connection, "Epic.Mobile.OrderEntry.GetPreferredPharmacies", GetPreferredPharmacies.Request::class.java,
            GetPreferredPharmacies.Response::class.java
        )
        command.request.patientID = _encounterIdentifier.PatientIdentifier.PatientID
        // The legacy request reuses the session value from the first step, which is why it can
        // only run after orderSession is assigned.
        command.request.orderSession = orderSession.orderSession
        executeCommand(command, GetPreferredPharmaciesDelegate())
    }


    private fun onPharmacyLoaded(defaultPharmacy: Pharmacy?) {
        response = Response(orderSession, defaultPharmacy)
        // Passing null ends the synthetic command as a success carrying the response stored just
        // above.
        finishExecuteWithError(null)
    }

    override fun beginWork() {
        val command =
            Command(
                connection, "Epic.Mobile.OrderEntry.InitiateOrderSession",
                InitiateOrderSession.Request::class.java, InitiateOrderSession.Response::class.java
            )

        command.request.patientID = _encounterIdentifier.PatientIdentifier.PatientID
        command.request.patientDAT = _encounterIdentifier.EncounterDAT

        executeCommand(command, InitiateOrderSessionDelegate())
    }

    override fun forceEndWork() {
        _cmd?.cancel()
    }

    data class Response(val orderSessionResponse: InitiateOrderSession.Response, val pharmacy: Pharmacy?)
}
