/*
 * Carries one group's sign-in choice: its id, selected and loaded flags, and the chosen patient
 * contacts.
 */
package com.brivitra.clinical.ipsigninorout.communication

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.communication.serialization.RecordProperty
import java.io.Serializable

@RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.PatientGrouperSignIn")
data class PatientGrouperSignIn(
    var id: String? = null,
    @get:RecordProperty(transportName = "IsSelected")
    var isSelected: Boolean? = null,
    @get:RecordProperty(transportName = "IsLoaded")
    var isLoaded: Boolean? = null,
    var selectedPatients: ArrayList<PatientContact> = ArrayList()
) : Serializable
