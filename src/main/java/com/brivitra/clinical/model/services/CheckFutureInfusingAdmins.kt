/*
 * Holds the command name and the serializable request and response shapes for one server command.
 * No code here sends it, so callers must pair COMMAND_NAME with Request and Response themselves.
 */
package com.brivitra.clinical.model.services

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable
import java.util.Date

object CheckFutureInfusingAdmins {

    const val COMMAND_NAME = "Epic.Mobile.MAR.CheckFutureInfusingAdmins"

    @RecordClass(name = "Epic.Mobile.MAR.CheckFutureInfusingAdmins.Request")
    data class Request(
            var orderID: String,
            var currentAdminInstant: Date,
            var currentAdminLine: String,
            var lastFiledRateInstant: Date,
            var newInfusionRate: String,
            var newInfusionRateUnit: String,
            var action: String
    ) : Serializable

    @RecordClass(name = "Epic.Mobile.MAR.CheckFutureInfusingAdmins.Response")
    class Response : Serializable {
        /**
         * These defaults mean a response with no fields set reads as nothing to display and no
         * future administrations to update.
         */
        var shouldDisplay = false
        var futureAdminsToUpdate : List<String> = listOf()
        var firstMessage = ""
        var secondMessage = ""
    }
}
