/*
 * Describes a selectable patient group, with the contacts preselected in it and a count of
 * selected patients.
 */
package com.brivitra.clinical.ipsigninorout.communication

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.communication.serialization.RecordProperty
import java.io.Serializable

@RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.PatientGrouper")
data class PatientGrouper(
    var id: String? = "",
    var name: String? = "",
    @get:RecordProperty(transportName = "IsSelected")
    var isSelected: Boolean = false,
    var preselectedPatients: ArrayList<PatientContact>? = ArrayList(),
    var numPatientsSelected: Int = 0
) : Serializable
