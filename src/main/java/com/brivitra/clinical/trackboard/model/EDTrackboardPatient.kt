/*
 * Holds one emergency-department trackboard patient entry as a mutable data class of display
 * strings, numeric weight, time and status values, a string flag map and nested acuity, nursing
 * and physician objects, tagged with a record name and marked Serializable.
 */
package com.brivitra.clinical.trackboard.model

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor and fields can
 * be filled after creation; nullable strings still default to empty, while IsMyPatient defaults to
 * null, separating unknown from false. The generated copy() is shallow, so copies share the same
 * statusFlags map and nested objects.
 */
@RecordClass(name = "Epic.Mobile.Emergency.EDPatient")
data class EDTrackboardPatient(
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
    var statusColor: String = "",
    var statusDetail: String = "",
    var time: Double = 0.toDouble(),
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
