/*
 * Pairs a reassignment request with its response; @RecordClass gives each the name the
 * serialization layer maps it by.
 */
package com.brivitra.clinical.ipsigninorout.communication

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.core.GenericCategory
import java.io.Serializable

object Reassign {

    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.Reassign.Request")
    data class Request(
        var providerId: String = "",
        var signOutAfter: Boolean = false,
        var reassignments: ArrayList<Reassignment> = ArrayList(),
        var role: GenericCategory? = null
    ): Serializable

    /**
     * value is nullable, unlike the request's list, so readers must allow for null.
     */
    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.Reassign.Response")
    class Response(
        var value: ArrayList<String>? = ArrayList()
    ): Serializable
}
