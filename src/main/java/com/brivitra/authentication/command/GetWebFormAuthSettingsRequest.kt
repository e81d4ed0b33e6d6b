/*
 * Serializable request record for web-form authentication settings, carrying context, login ID and
 * device ID, all non-null.
 */
package com.brivitra.authentication.command

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

@RecordClass(name = "Epic.Mobile.Core.Authentication.GetWebFormAuthSettings.Request")
data class GetWebFormAuthSettingsRequest(val context: Int,
                                         val loginID: String,
                                         val deviceID: String) : Serializable
