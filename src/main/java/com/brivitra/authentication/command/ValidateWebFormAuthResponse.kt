/*
 * Carries the outcome of web form sign-in validation: the user's identifiers, or an error message
 * with a flag for its source.
 */
package com.brivitra.authentication.command

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

/**
 * Every field has a default, so the class can also be built with no arguments.
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.ValidateWebFormAuth.Response")
data class ValidateWebFormAuthResponse(
    var empID: String = "",
    var username: String = "",
    var errorMessage: String = "",
    var errorFromIdP: Boolean = false
) : Serializable
