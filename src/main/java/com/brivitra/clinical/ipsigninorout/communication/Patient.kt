/*
 * Holds one patient's display fields as a serializable record, and can reduce itself to the id and
 * contact pair used in sign-in selections.
 */
package com.brivitra.clinical.ipsigninorout.communication

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.communication.serialization.RecordProperty
import java.io.Serializable

/**
 * Every string field defaults to an empty string, so a Patient built with no arguments holds no
 * nulls.
 */
@RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.Patient")
data class Patient(

    var id: String? = "",
    var name: String? = "",
    var age: String? = "",
    var gender: String? = "",
    var dob: String? = "",
    var mrn: String? = "",
    var roomBed: String? = "",
    var department: String? = "",
    var assignedProvider: String? = "",
    var contactDat: String? = "",
    @get:RecordProperty(transportName = "IsOrderFiltered")
    var isOrderFiltered: Boolean = false,
    var statusIcon: String? = "",
    var statusText: String? = ""


) : Serializable

{
    // Copies only id and contactDat into a new PatientContact; either may be null, and every other
    // field is dropped.
    fun toPatientContact(): PatientContact {
        return PatientContact(id, contactDat)
    }
}
