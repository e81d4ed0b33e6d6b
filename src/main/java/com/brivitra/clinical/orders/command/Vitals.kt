package com.brivitra.clinical.orders.command

import com.brivitra.clinical.orders.model.Alert
import com.brivitra.communication.serialization.RecordClass

import java.io.Serializable
import java.util.ArrayList

/**
 * Private constructor: never instantiated, only groups the nested record type.
 */
class Vitals private constructor() {
    @RecordClass(name = "Epic.Mobile.OrderEntry.VitalsCheckInfo")
    data class CheckInfo(var alerts: ArrayList<Alert>? = null)
        : Serializable
}
