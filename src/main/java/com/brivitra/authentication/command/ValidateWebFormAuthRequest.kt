/*
 * Holds the fields of a web-form authentication validation request as a serializable record.
 */
package com.brivitra.authentication.command

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.communication.serialization.RecordProperty
import java.io.Serializable

/**
 * isDualSign's getter is annotated so that it travels under the transport name IsDualSign.
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.ValidateWebFormAuth.Request" )
data class ValidateWebFormAuthRequest(
    val loginID: String,
    val context: String,
    val deviceID: String,
    @get:RecordProperty(transportName="IsDualSign") val isDualSign: Boolean,
    val token: String) : Serializable
