/*
 * Serializable response record with nullable settings and error message, both defaulting to null,
 * so an argument-free instance exists.
 */
package com.brivitra.authentication.command

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

@RecordClass(name = "Epic.Mobile.Core.Authentication.GetWebFormAuthSettings.Response")
data class GetWebFormAuthSettingsResponse(
    var webFormAuthSettings: WebFormAuthSettings? = null,
    var errorMessage: String? = null
) : Serializable
