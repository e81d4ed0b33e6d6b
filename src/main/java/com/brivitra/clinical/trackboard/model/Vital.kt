/*
 * One vital sign for the RecordClass mapping: a label, a display value, an abnormality integer,
 * and significant and pended flags.
 */
package com.brivitra.clinical.trackboard.model

import com.brivitra.communication.serialization.RecordClass

@RecordClass(name = "Epic.Mobile.Emergency.EDPatient.NursingProperties.Vital")
data class Vital(
    var label: String = "",
    var value: String = "",
    var abnormality: Int = 0,
    var significant: Boolean = false,
    var pended: Boolean = false
)
