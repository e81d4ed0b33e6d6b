/*
 * Pairs a request record, which sends a phone number and role under the given transport names,
 * with a response record that holds a formatted number or an error message. Both are Serializable.
 */
package com.brivitra.clinical.ipsigninorout.communication

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.communication.serialization.RecordProperty
import com.brivitra.core.GenericCategory
import java.io.Serializable

class ValidatePhoneNumber {

    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.ValidatePhoneNumber.Request")
    data class Request(
        @get:RecordProperty(transportName = "PhoneNumber") var phoneNumber: String? = null,
        @get:RecordProperty(transportName = "Role") var role: GenericCategory? = null
    ): Serializable
    {
    }

    /**
     * Unlike Request, none of its properties carries a RecordProperty annotation.
     */
    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.ValidatePhoneNumber.Response")
    data class Response(
        var formattedPhoneNumber: String? = null,
        var errorMessage: String? = null
    ) : Serializable {

    }
}
