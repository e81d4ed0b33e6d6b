package com.brivitra.haiku.android.clinicalreview

import android.view.LayoutInflater
import android.widget.Toast

import com.brivitra.android.EpicApplication
import com.brivitra.communication.ContextType
import com.brivitra.communication.EpicSettings
import com.brivitra.communication.SharedObject
import com.brivitra.haiku.android.R
import com.brivitra.haiku.android.infrastructure.settings.debug.BCMASimpleToastView
import com.brivitra.haiku.android.infrastructure.settings.debug.BcmaToastSettings
import com.brivitra.haiku.android.infrastructure.settings.debug.ToastLevel
import com.brivitra.haiku.android.util.RoverCheck
import app.platform.Platform2

import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * Utility class for enforcing scanning a patient's arm band barcode for branch vendor barcode scanning.
 */
open class PatientScanManager : SharedObject(), Serializable {
    /**
     * Empty until a patient is opened. While it is empty, scans never match, even an empty scanned
     * ID.
     */
    private var patientID: String = ""
    /**
     * Empty means any encounter is accepted, both on scan and in applyStateFrom.
     */
    private var encounterDAT: String = ""

    /**
     * {@code true} if a patient scan occurred and has not yet been overwritten; otherwise, {@code false}.
     */
    var lastScanMatchedPatient: Boolean = false
        private set

    // Only used for toast messages, so it is not serialized
    @Transient
    private var lastToast: WeakReference<Toast>? = null

    /**
     * {@code true} if a patient scan occurred and was overwridden, or if the user has explicitly overridden
     * scanning the patient.
     */
    var lastScanWasOverridden: Boolean = false
        private set

    /**
     * Previous non-null alternative ID provided by a patient scan.
     */
    var lastScanAltID: String = ""
        set(value) {
            // Every assignment fires onStateChanged. Bulk updates below therefore notify once per
            // such assignment, plus their own final call.
            field = value
            onStateChanged()
        }

    /**
     * Returns the string that will be shown as the "Status" portion of the toast (subtitle) when the scan state
     * changes.
     */
    private fun getScanStatusSubtitle(): String {
        // For example, alt ID "A1" gives "Status: Scanned (ALT: A1)".
        val altId = if (lastScanAltID.isNotEmpty()) "(ALT: $lastScanAltID)" else "(No ALT)"
        return when {
            lastScanMatchedPatient && !lastScanWasOverridden -> "Status: Scanned $altId"
            !lastScanMatchedPatient && lastScanWasOverridden -> "Status: Overridden $altId"
            !lastScanMatchedPatient && !lastScanWasOverridden -> "No action taken"
            else -> "Invalid State - Both scanned an overridden $altId"
        }
    }

    /**
     * Returns the string that will be shown as the title of the toast for a state change.
     */
    private fun getScanStatusTitle(): String {
        return when {
            lastScanMatchedPatient && !lastScanWasOverridden -> "Patient Scanned"
            !lastScanMatchedPatient && lastScanWasOverridden -> "Patient Scan Overridden"
            else -> "Patient Scan Reset"
        }
    }

    /**
     * If the toast level is set to OnChange on a mobile Rover device, logs the state and shows it in a toast.
     */
    private fun logStateIfNeeded() {
        // Outside OnChange level on a mobile Rover device, state changes produce no log or toast.
        if (BcmaToastSettings.companion.instance.toastLevel == ToastLevel.OnChange && Platform2.getAppInfo().isMobile && RoverCheck.isRover()) {
            Platform2.logDebug("PatientScanManager", this.toString())
            // Cancels the previous toast so rapid state changes do not queue. The weak reference
            // lets a finished toast be collected.
            lastToast?.get()?.cancel()

            // With no application instance, no toast is shown, but the debug log was still
            // written.
            EpicApplication.getInstance()?.let { app ->
                val toast = Toast(app)
                val customView =
                    LayoutInflater.from(app).inflate(R.layout.bcma_simple_toast_view, null) as BCMASimpleToastView
                customView.titleText = getScanStatusTitle()
                customView.messageText = getScanStatusSubtitle()
                toast.view = customView
                toast.duration = Toast.LENGTH_LONG
                toast.show()
                lastToast = WeakReference(toast)
            }
        }
    }

    /**
     * Copies the scan state from another manager for the same patient and encounter.
     */
    fun applyStateFrom(manager: PatientScanManager) {
        // IDs must match exactly, so two managers with empty IDs are accepted.
        if (patientID != manager.patientID) {
            throw PatientMismatchException(patientID, manager.patientID)
        }

        // The encounter is checked only when this manager has one.
        if (encounterDAT.isNotEmpty() && encounterDAT != manager.encounterDAT) {
            throw DifferentEncounterException(encounterDAT, manager.encounterDAT)
        }

        lastScanMatchedPatient = manager.lastScanMatchedPatient
        lastScanWasOverridden = manager.lastScanWasOverridden
        lastScanAltID = manager.lastScanAltID
        scanOverrideReason = manager.scanOverrideReason
        onStateChanged()
    }

    override fun getBoundContextType(): ContextType {
        return ContextType.PATIENT
    }

    /**
     * A prompt is needed unless a matching scan occurred, or an override carries an alt ID or a
     * reason. An override with both empty still prompts.
     */
    open fun needsPatientScanPrompt(): Boolean =
        !lastScanMatchedPatient && (!lastScanWasOverridden || lastScanAltID.isEmpty() && scanOverrideReason.isEmpty())

    /**
     * Performs necesssary initialization for when a patient is opened.
     *
     * @param patientID The internal ID of the opened patient.
     * @param encounterDAT The open encounter of the opened patient.
     */
    fun onPatientOpened(patientID: String, encounterDAT: String) {
        this.patientID = patientID
        this.encounterDAT = encounterDAT
        // State is cleared on every open, even when the same patient is reopened.
        reset()
    }

    /**
     * Performs patient matching on the scanned {@code patientID}.
     */
    @JvmOverloads
    fun onPatientScan(patientID: String, encounterDAT: String = "", altID: String = "") {
        val patientMatched = this.patientID.isNotEmpty() && patientID == this.patientID
        val encounterMatched = this.encounterDAT.isEmpty() || encounterDAT == this.encounterDAT
        onPatientScan(patientMatched, encounterMatched, altID)
    }

    /**
     * Marks the scan for the current patient as overridden.
     *
     * @param altID Alternative ID of another patient, if one is scanned.
     */
    @JvmOverloads
    fun onPatientScanOverridden(altID: String = "", overrideReason: String = "") {
        lastScanMatchedPatient = false
        lastScanWasOverridden = true
        lastScanAltID = altID
        scanOverrideReason = overrideReason
        onStateChanged()
    }

    /**
     * Callback used when the state of the {@code PatientScanManager} changes.
     */
    open fun onStateChanged() {
        logStateIfNeeded()
    }

    /**
     * Resets the state of this class.
     */
    open fun reset() {
        lastScanMatchedPatient = false
        lastScanWasOverridden = false
        lastScanAltID = ""
        scanOverrideReason = ""
        onStateChanged()
    }

    override fun toString(): String {
        return "${javaClass.simpleName}: ${getScanStatusTitle()} - ${getScanStatusSubtitle()}"
    }

    @JvmOverloads
    fun onPatientScan(patientMatched: Boolean, encounterMatched: Boolean, altID: String = "") {
        // A matching patient in a different encounter counts as unmatched, not overridden. For
        // example, (true, false) still needs the scan prompt.
        lastScanMatchedPatient = patientMatched && encounterMatched
        lastScanWasOverridden = false
        lastScanAltID = altID
        scanOverrideReason = ""
        onStateChanged()
    }

    var scanOverrideReason : String = ""
        set(value) {
            field = value
            onStateChanged()
        }

    companion object {
        fun getInstance(epicSettings: EpicSettings): PatientScanManager {
            return epicSettings.sharedObject(PatientScanManager::class.java) as PatientScanManager
        }
    }
}
