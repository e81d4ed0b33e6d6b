/*
 * Serializable record holding a list of context strings, empty by default.
 */
package com.brivitra.clinical.orders.command

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

@RecordClass(name = "Epic.Mobile.OrderEntry.AuthenticationInfo")
data class AuthenticationInfo(
        var contexts: ArrayList<String> = ArrayList()
) : Serializable
