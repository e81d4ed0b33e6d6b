/*
 * Pairs a patientCsn with a newProvider record as one reassignment entry; both default to null.
 */
package com.brivitra.clinical.ipsigninorout.communication

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.core.Record
import java.io.Serializable

@RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.Reassignment")
data class Reassignment(
    var patientCsn: String? = null,
    var newProvider: Record? = null
) : Serializable
