/*
 * Request and response records for loading a view: the request sends a provider ID and role, and
 * the response returns view settings and patient groupers.
 */
package com.brivitra.clinical.ipsigninorout.communication

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.communication.serialization.RecordProperty
import com.brivitra.core.GenericCategory
import java.io.Serializable

class LoadView {

    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.LoadView.Request")
    data class Request(
        var providerId: String,
        var role: GenericCategory
    ): Serializable

    /**
     * The booleans default to false and the strings and list to empty values, but view defaults to
     * null, so readers must null-check it.
     */
    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.LoadView.Response")
    data class Response(
        var showService: Boolean = false,
        @get:RecordProperty(transportName = "IsContactRequired")
        var isContactRequired: Boolean = false,
        @get:RecordProperty(transportName = "IsAreaCodeRequired")
        var isAreaCodeRequired: Boolean = false,
        var defaultAreaCode: String? = "",
        var view: GenericCategory? = null,
        var encTypes: String? = "",
        var patGroupers: ArrayList<PatientGrouper>? = arrayListOf()
    ): Serializable
}
