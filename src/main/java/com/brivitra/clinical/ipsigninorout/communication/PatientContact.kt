/*
 * Pairs a patient id with a contact value, as produced by Patient.toPatientContact.
 */
package com.brivitra.clinical.ipsigninorout.communication

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

@RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.PatientContact")
data class PatientContact(
    var id: String? = "",
    var dat: String? = ""

) : Serializable
