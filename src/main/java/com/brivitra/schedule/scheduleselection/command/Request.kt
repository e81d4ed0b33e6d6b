/*
 * Declares a serializable request record that carries one Identifier string.
 */
package com.brivitra.schedule.scheduleselection.command

import com.brivitra.communication.serialization.RecordClass

@RecordClass(name = "Epic.Mobile.PatientManager.SetDefaultSchedule.Request")
data class Request(val Identifier: String)
