/*
 * Serializable record of nursing properties that holds a list of vitals, empty by default.
 */
package com.brivitra.clinical.trackboard.model

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

@RecordClass(name = "Epic.Mobile.Emergency.EDPatient.NursingProperties")
data class Nursing(var vitals: ArrayList<Vital> = ArrayList()) : Serializable {
}
