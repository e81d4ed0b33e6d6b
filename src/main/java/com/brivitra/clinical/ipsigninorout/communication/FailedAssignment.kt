package com.brivitra.clinical.ipsigninorout.communication

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

/*
 Describes a patient that could not be signed in or out.
 */
@RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.FailedAssignment")
data class FailedAssignment (
	var patientCsn: String? = null,
    var displayName: String? = null,
    var mrn: String? = null
) : Serializable
