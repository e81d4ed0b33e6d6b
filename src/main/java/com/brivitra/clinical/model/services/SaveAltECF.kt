/*
 * Files an alert by building a request and sending it as one asynchronous command. The
 * Patient/Encounter overload only pulls out the two identifiers and forwards them to the string
 * overload. That overload fills Request from the alert model and starts the Command with
 * connection errors suppressed. The optional listener receives a typed Response holding the filed
 * alert's ID.
 */
package com.brivitra.clinical.model.services

import com.brivitra.clinical.model.AltSource
import com.brivitra.clinical.model.mar.AlertAction
import com.brivitra.clinical.model.mar.AlertModel
import com.brivitra.clinical.model.mar.AlertShownToUser
import com.brivitra.clinical.model.mar.AlertType
import com.brivitra.communication.Command
import com.brivitra.communication.CommandOption
import com.brivitra.communication.CommandOwner
import com.brivitra.communication.Connection
import com.brivitra.communication.TypedCommandDelegate
import com.brivitra.communication.serialization.RecordClass
import com.brivitra.haiku.android.infrastructure.Encounter
import com.brivitra.haiku.android.infrastructure.Patient
import java.io.Serializable

class SaveAltECF {

    companion object {
        private const val commandName = "Epic.Mobile.Core.Inpatient.FileALT"

        /**
         * JvmOverloads also gives Java callers a version without the listener. This overload
         * always marks the alert as shown to the user.
         */
        @JvmOverloads
        fun <Owner : CommandOwner> fileAlert(connection: Connection, owner: Owner, patient : Patient, encounter : Encounter, alertModel : AlertModel, alertSource : AltSource, listener: TypedCommandDelegate<Request, Response, Owner>? = null) {
            val patientId = patient.id
            fileAlert(connection, owner, patientId, encounter.dat, alertModel, alertSource, AlertShownToUser.ShownToUser, listener)
        }

        /**
         * For Java, JvmOverloads makes overloads that drop trailing defaults from the end: first
         * the listener, then alertShownToUser.
         */
        @JvmOverloads
        fun <Owner : CommandOwner> fileAlert(connection: Connection, owner: Owner, eptID : String, eptDAT : String, alertModel : AlertModel, alertSource : AltSource, alertShownToUser: AlertShownToUser = AlertShownToUser.ShownToUser, listener: TypedCommandDelegate<Request, Response, Owner>? = null) {
            // The explicit this. is needed because the parameters eptID and eptDAT have the same
            // names as the properties they set.
            val request = Request().apply {
                this.eptID = eptID
                this.eptDAT = eptDAT

                this.barcode = alertModel.barcode
                this.source = alertSource
                this.type = alertModel.type
                this.action = alertModel.action
                this.reason = alertModel.reason
                this.comment = alertModel.comment
                this.shownToUser = alertShownToUser
            }

            val command = Command<Request, Response>(connection, commandName, request, Response::class.java)
            // The option is set before beginExecute so it is in force for this run. A null
            // listener means nothing observes the result.
            command.setOptions(CommandOption.SuppressConnectionErrors)
            command.beginExecute(owner, listener)
        }
    }

    @RecordClass(name = "Epic.Mobile.Core.Inpatient.FileALT.Request")
    class Request : Serializable {
        var eptID : String? = null
        var eptDAT : String? = null
        var barcode : String? = null
        var source : AltSource? = null
        var type : AlertType? = null
        var action : AlertAction? = null
        var reason : String? = null
        var comment : String? = null
        var shownToUser : AlertShownToUser? = null
    }

    @RecordClass(name = "Epic.Mobile.Core.Inpatient.FileALT.Response")
    class Response : Serializable {
        /**
         * Defaults to an empty string, so a response that is never filled in gives an empty ID
         * rather than null.
         */
        var altID = ""
    }
}
