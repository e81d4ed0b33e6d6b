/*
 * Groups three serializable data records, each bound by RecordClass to a named record type: Info
 * carries header text, display flags, a list of Order entries and the sign and DEA number choices,
 * while LoggingInfo, bound to a save record name, carries edit, remove and sign-option choices.
 * Every constructor parameter has a default, so each class can be built with no arguments and then
 * filled field by field.
 */
package com.brivitra.clinical.orders.command

import com.brivitra.clinical.orders.model.MedicationSchedule
import com.brivitra.communication.serialization.RecordClass
import com.brivitra.communication.serialization.RecordProperty
import com.brivitra.core.GenericCategory
import java.io.Serializable
import java.util.ArrayList

object EPCS
{
    // The list and category fields default to null rather than to empty lists, so code reading
    // them must treat null as having no entries.
    @RecordClass(name = "Epic.Mobile.OrderEntry.EPCSInfo")
    data class Info(var allowEditing : Boolean = false,
                    var allowRemoving : Boolean = false,
                    var patientName : String = "",
                    var providerAddress : String = "",
                    var providerName : String = "",
                    var reviewInstructions : String = "",
                    var signButtonCaption : String = "",
                    var showMedicationForm : Boolean = false,
                    var showMedicationStrength : Boolean = false,
                    var otherOrdersBanner : String = "",
                    var orders : ArrayList<Order>? = null,
                    var otherSignOptions : ArrayList<GenericCategory>? = null,
                    var allowedDEANumbers : ArrayList<GenericCategory>? = null,
                    var defaultDEANumber : GenericCategory? = null,
                    var orderedOn : String = "",
                    var useSSN : Boolean = false) : Serializable

    // Each order carries its own infoNode string, and reviewed is the only field marked local
    // through RecordProperty; it starts false.
    @RecordClass(name = "Epic.Mobile.OrderEntry.EPCSOrder")
    data class Order(var comments : String = "",
                     var dispenseRefill : String = "",
                     var firstFillDate : String = "",
                     var form : String = "",
                     var name : String = "",
                     var sortScheduleLevel : MedicationSchedule = MedicationSchedule.None,
                     var sigWithPharmacyNote : String = "",
                     var strength : String = "",
                     var infoNode : String = "",
                     @RecordProperty(local = true) var reviewed : Boolean = false) : Serializable

    // The edit and remove targets are strings that default to empty, and otherSignOption stays
    // null unless it is set.
    @RecordClass(name = "Epic.Mobile.OrderEntry.EPCSSaveInfo")
    data class LoggingInfo(var infoNodeToEdit : String = "",
                           var infoNodeToRemove : String = "",
                           var otherSignOption : GenericCategory? = null,
                           var eprescribe : Boolean = false) : Serializable
}
