/*
 * A serializable record, mapped through RecordClass, holding lab and radiology summaries: each has
 * display text, detail text, an abnormal integer and a count.
 */
package com.brivitra.clinical.trackboard.model

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

@RecordClass(name = "Epic.Mobile.Emergency.EDPatient.PhysicianProperties")
data class Physician(
    var labDisplay: String = "",
    var labDetail: String = "",
    var labAbnormal: Int = 0,
    var labCount: Int = 0,
    var radDisplay: String = "",
    var radDetail: String = "",
    var radAbnormal: Int = 0,
    var radCount: Int = 0
) : Serializable
