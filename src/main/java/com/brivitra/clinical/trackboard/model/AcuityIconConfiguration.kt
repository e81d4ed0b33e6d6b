/*
 * Serializable record describing an acuity icon: glyph codes and numeric colors for background and
 * foreground, with fixed defaults for each.
 */
package com.brivitra.clinical.trackboard.model

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

@RecordClass(name = "Epic.Mobile.Emergency.AcuityIconConfiguration")
data class AcuityIconConfiguration (
    var backgroundCode: String = "",
    var backgroundColor: Long = 0,
    var foregroundCode: String = "e908",
    var foregroundColor: Long = -1) : Serializable {
}
