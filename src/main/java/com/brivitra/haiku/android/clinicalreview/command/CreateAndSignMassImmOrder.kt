/*
 * Builds and sends a remote command that creates and signs a mass immunization order for the
 * patient in the given context. createAndSign reads the patient ID and the encounter's DAT value,
 * combines them with the caller's order options into a Request, and starts the command with the
 * owner and listener. The reply is read into Response, whose class is passed to the Command for
 * that purpose.
 */
package com.brivitra.haiku.android.clinicalreview.command

import com.brivitra.communication.Command
import com.brivitra.communication.CommandListener
import com.brivitra.communication.CommandOwner
import com.brivitra.communication.Connection
import com.brivitra.communication.serialization.RecordClass
import com.brivitra.haiku.android.clinicalreview.PatientContext
import com.brivitra.haiku.android.infrastructure.Encounter
import java.io.Serializable

object CreateAndSignMassImmOrder {

    /**
     * The annotation binds this class to a named remote record; each field comes from
     * createAndSign's arguments or the patient context.
     */
    @RecordClass(name = "Epic.Mobile.Ambulatory.Immunization.CreateAndSignMassImmOrder.Request")
    data class Request (
        var patientID: String,
        var patientEncounterDAT: String,
        var orderTemplateID: String,
        var orderFrequency: String,
        var shouldNotOrder: Boolean,
        var shouldFileALT: Boolean,
        var autoOpenAdmin: Boolean
    ) : Serializable

    @RecordClass(name = "Epic.Mobile.Ambulatory.Immunization.CreateAndSignMassImmOrder.Response")
    class Response : Serializable {
        /**
         * error and errorTitle default to null, so they stay null when the reply does not set
         * them.
         */
        var error: String? = null
        var errorTitle: String? = null
        /**
         * Defaults to false when the reply does not set it.
         */
        var shouldContinueToAdministration: Boolean = false
        /**
         * orderID and adminLine default to empty strings, not null.
         */
        var orderID: String = ""
        var adminLine: String = ""
    }

    /**
     * owner, connection and listener may be null; they are passed to the Command unchanged.
     */
    fun createAndSign(
        owner: CommandOwner?,
        connection: Connection?,
        patientContext: PatientContext,
        orderTemplateID: String,
        orderFrequency: String,
        shouldNotOrder: Boolean,
        shouldFileALT: Boolean,
        autoOpenAdmin: Boolean,
        listener: CommandListener<in Request, in Response>?
    ) {
        val patient = patientContext.patient
        val patientID = patient.id
        // The DAT value is taken from the context's encounter through Encounter.getDAT.
        val patientEncounterDAT = Encounter.getDAT(patientContext.encounter)

        val request = Request(
            patientID,
            patientEncounterDAT,
            orderTemplateID,
            orderFrequency,
            shouldNotOrder,
            shouldFileALT,
            autoOpenAdmin
        )

        // Initialize and execute the command
        Command<Request, Response>(
            connection,
            "Epic.Mobile.Ambulatory.Immunization.CreateAndSignMassImmOrder",
            request,
            Response::class.java
        ).beginExecuteWithDelegate(owner, listener)
    }
}
