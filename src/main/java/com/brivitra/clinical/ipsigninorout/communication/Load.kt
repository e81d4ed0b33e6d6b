/*
 * Defines the records exchanged to load a provider's treatment-team sign-in state. The request
 * sends only a provider ID. The response returns sign-in flags, role and view, contact details,
 * shift times and lengths, and service and patient-grouper choices.
 */
package com.brivitra.clinical.ipsigninorout.communication

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.communication.serialization.RecordProperty
import com.brivitra.core.GenericCategory
import java.io.Serializable
import java.util.ArrayList
import java.util.Date

/**
 * Serves only as a namespace for the nested Request and Response types.
 */
class Load {
    /**
     * Every parameter has a default, so Kotlin on the JVM also generates a no-argument
     * constructor; providerId starts empty.
     */
    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.Load.Request")
    data class Request(
        var providerId: String = ""
    ) : Serializable

    /**
     * The four Boolean flags name their transport properties on their getters. Shift instants
     * default to construction time, and lists default to empty. Categories and defaultAreaCode
     * default to null.
     */
    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.Load.Response")
    data class Response(
        var lockInfo: String? = "",
        var providerId: String? = "",
        var providerName: String? = "",
        var profileId: String? = "",
        @get:RecordProperty(transportName = "IsSignedIn")
        var isSignedIn: Boolean = false,
        @get:RecordProperty(transportName = "IsPreassigned")
        var isPreassigned: Boolean = false,
        var role: GenericCategory? = null,
        var view: GenericCategory? = null,
        var comments: String? = "",
        var encTypes: String? = "",
        var contactType: GenericCategory? = null,
        var contactNum: String? = "",
        @get:RecordProperty(transportName = "IsContactRequired")
        var isContactRequired: Boolean = false,
        var defaultAreaCode: String? = null,
        @get:RecordProperty(transportName = "IsAreaCodeRequired")
        var isAreaCodeRequired: Boolean = false,
        var shiftStartInstant: Date? = Date(),
        var shiftEndInstant: Date? = Date(),
        var shiftLengths: ArrayList<Int>? = ArrayList(),
        var showService: Boolean? = false,
        var service: GenericCategory? = null,
        var availableServices: ArrayList<GenericCategory>? = ArrayList(),
        var patGroupers: ArrayList<PatientGrouper>? = ArrayList()
    ) : Serializable
}
