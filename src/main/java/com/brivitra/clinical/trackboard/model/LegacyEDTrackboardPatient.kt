/*
 * Holds one emergency department trackboard patient as a flat, mutable record of display strings,
 * detail text, counts and flags, plus nested acuity icon, nursing and physician objects. The class
 * is Serializable and the annotation attaches a record name to it.
 */
package com.brivitra.clinical.trackboard.model

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable
import java.util.HashMap

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Most strings
 * default to empty, but the nullable ones can also hold null, and IsMyPatient starts as null
 * rather than false. Data-class copy() is shallow, so a copy shares the same statusFlags map and
 * nested objects with the original.
 */
@RecordClass(name = "Epic.Mobile.Emergency.LegacyEDPatient")
data class LegacyEDTrackboardPatient(
    var patientID: String = "",
    var patientDAT: String = "",
    var patientName: String = "",
    var patientNameDetail: String = "",
    var ageSex: String = "",
    var acuity: String = "",
    var acuityColor: String = "",
    var acuityWeight: Int = 0,
    var CCDisplay: String = "",
    var CCDetail: String = "",
    var providerDisplay: String? = "",
    var providerDetail: String? = "",
    var labDisplay: String = "",
    var labDetail: String = "",
    var labAbnormal: Int = 0,
    var labCount: Int = 0,
    var radDisplay: String = "",
    var radDetail: String = "",
    var radAbnormal: Int = 0,
    var radCount: Int = 0,
    var statusColor: String = "",
    var statusDetail: String = "",
    var time: Double = 0.0,
    var timeDisplay: String? = "",
    var timeDetail: String? = "",
    var IDOut: String = "",
    var defaultSort: String = "",
    var bedName: String = "",
    var EDStatus: Int = 0,
    var matchTooltip: String? = "",
    var patientLegalName: String? = "",
    var patientPreferredName: String? = "",
    var totalToolTip: String = "",
    var selectedForTrtEdit: Boolean = false,
    var statusFlags: HashMap<String, String> = HashMap(),
    var attendingProvider: String? = "",
    var IsMyPatient: Boolean? = null,
    var acuityIconKey: String = "",
    var acuityIconConfig: AcuityIconConfiguration = AcuityIconConfiguration(),
    var nursing: Nursing = Nursing(),
    var physician: Physician = Physician()
) : Serializable
