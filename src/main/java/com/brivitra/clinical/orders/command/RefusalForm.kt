package com.brivitra.clinical.orders.command

import com.brivitra.clinical.orders.alert.AlertContent
import com.brivitra.clinical.orders.model.Interaction
import com.brivitra.communication.serialization.RecordClass
import com.brivitra.communication.serialization.RecordProperty
import com.brivitra.core.GenericCategory

import java.io.Serializable
import java.util.ArrayList

/**
 * The private constructor means this class is never instantiated; it only groups the nested
 * refusal record types.
 */
class RefusalForm private constructor() {

    @RecordClass(name = "Epic.Mobile.OrderEntry.LoadRefusalInfo")
    data class Info(
        var alerts: ArrayList<Alert>? = null,
        var refusalReasons: ArrayList<GenericCategory>? = null)
        : Serializable

    @RecordClass(name = "Epic.Mobile.OrderEntry.RefusalAlert")
    data class Alert(
        @get:JvmName("title") var title: String = "",
        @get:JvmName("body") var body: String = "",
        var preventsSign: Boolean = false,
        var alertType: Int = 0,
        var orderNode: String = "",
        var overrideRequirement: Int = 0,
        @get:RecordProperty(local = true) var refusalReason: GenericCategory? = null,
        @get:RecordProperty(local = true) var refusalComment: String = "")
        : AlertContent, Serializable {

        override fun getTitle(): String = title

        override fun getBody(): String = body

        /**
         * True only when overrideRequirement equals the server value of
         * Interaction.Requirement.ReasonOnly; every other value, the default 0 included unless it
         * matches, gives false.
         */
        @RecordProperty(local = true)
        val requiresRefusalReason: Boolean
            get() = overrideRequirement == Interaction.Requirement.ReasonOnly.serverRequirement

        /**
         * orderNode is carried over as the DeniedOrder's infoNode; refusalReason passes through
         * even when still null.
         */
        @RecordProperty(local = true)
        fun toDeniedOrder(): DeniedOrder {
            return DeniedOrder(orderNode, refusalComment, refusalReason)
        }
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.SaveRefusalInfo")
    data class LoggingInfo(
            var overallRefusalComment: String = "",
            var overallRefusalReason: GenericCategory? = null,
            var orders: ArrayList<DeniedOrder>? = null)
        : Serializable

    @RecordClass(name = "Epic.Mobile.OrderEntry.DeniedOrder")
    data class DeniedOrder(
        var infoNode: String = "",
        var refusalComment: String = "",
        var refusalReason: GenericCategory? = null)
        : Serializable

}
