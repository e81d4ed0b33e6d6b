/*
 * Request and response records for loading a patient group, nested in one holder class; each
 * carries a RecordClass name and is Serializable.
 */
package com.brivitra.clinical.ipsigninorout.communication

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.communication.serialization.RecordProperty
import com.brivitra.core.GenericCategory
import java.io.Serializable

class LoadPatientGroup {

    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.LoadPatientGroup.Request")
    data class Request(
        var grouperId: String,
        var providerId: String,
        var profileId: String,
        var role: GenericCategory,
        var view: GenericCategory,
        var encTypes: String,
        @get:RecordProperty(local = true) var expandAfterLoad: Boolean
    ) : Serializable

    /**
     * Each field is nullable but defaults to an empty string or empty list, so a Response built
     * with no arguments has no null fields.
     */
    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.LoadPatientGroup.Response")
    data class Response(
        var id: String? = "",
        var name: String? = "",
        var patients: ArrayList<Patient>? = arrayListOf()
    ) : Serializable
}
