/*
 * Carries the settings for starting web form sign-in, such as base URL, tenant, audience, username
 * and workflow.
 */
package com.brivitra.authentication.command

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

/**
 * Each field defaults to an empty string, so a value not set reads as empty rather than null.
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.WebFormAuthSettings")
data class WebFormAuthSettings(
    var webFormBaseURL: String = "",
    var tenantID: String = "",
    var partnerName: String = "",
    var audience: String = "",
    var username: String = "",
    var domain: String = "",
    var workflow: String = "",
    var organizationDisplayName: String = ""
) : Serializable
