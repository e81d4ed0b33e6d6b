package com.brivitra.clinical.ipsigninorout.communication

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.core.GenericCategory
import java.io.Serializable
import java.util.ArrayList

/**
 * Includes information about a provider and their failed sign-in or sign-out.
 */
@RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.FailedAssignmentsData")
data class FailedAssignmentsData (
	var providerId: String? = null,
	var providerName: String? = null,
	var reassignments: ArrayList<FailedAssignment>? = null,
	var role: GenericCategory? = null
) : Serializable
