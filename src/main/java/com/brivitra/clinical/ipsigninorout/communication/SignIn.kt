package com.brivitra.clinical.ipsigninorout.communication

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.core.GenericCategory
import java.io.Serializable
import java.util.Date

/**
 * Every field here defaults to null, so Kotlin also generates no-argument constructors and senders
 * fill only what applies. Readers must null-check each field. Response.reassignments holds
 * FailedAssignment entries, not Reassignment. The shift instants are mutable java.util.Date
 * objects, so sharing one between requests lets a change to it show in both.
 */
object SignIn {

    /**
     * Represents a request to sign in a provider
     */
    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.SignIn.Request")
    data class Request(

        /** The ID of the provider signing in */
        var providerId: String? = null,

        /** The role in which the provider is signing in */
        var role: GenericCategory? = null,

        /** The view in which the provider signed in */
        var view: GenericCategory? = null,

        /** Any comments for the sign-in/out log */
        var comments: String? = null,

        /** The instant the shift starts */
        var shiftStartInstant: Date? = null,

        /** The instant the shift ends */
        var shiftEndInstant: Date? = null,

        /** The contact type, if needed */
        var contactType: GenericCategory? = null,

        /** The contact number, if needed */
        var contactNum: String? = null,

        /** An optional service to sign into */
        var service: GenericCategory? = null,

        /** A list of preselected patients */
        var preselectedPatients: ArrayList<PatientContact>? = null,
        var patGroupers: ArrayList<PatientGrouperSignIn>? = null
    ): Serializable

    /**
     * Represents the response to a request to sign in for a provider
     */
    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.SignIn.Response")
    data class Response(
        var lockInfo: String? = null,
        var role: GenericCategory? = null,
        var providerId: String? = null,
        var providerName: String? = null,
        var reassignments: ArrayList<FailedAssignment>? = null
    ): Serializable
}
