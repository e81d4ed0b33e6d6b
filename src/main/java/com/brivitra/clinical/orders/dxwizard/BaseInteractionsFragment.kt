/*
 * Abstract wizard-step fragment that opens a best-practice advisory screen and an interactions
 * screen, then turns each screen's result into a request object for subclasses to read. showBPAs
 * builds alert data, keeps its blob key and launches BPAActivity. The BPA branch of
 * onActivityResult uses that key to load and then remove the advisories, producing bpaRequest.
 * showInteractions launches InteractionsActivity, and its result becomes saveRequest. The order
 * session comes from the arguments in onCreate, and the blob key is kept across recreation through
 * instance state, so showBPAs must run before its result arrives.
 */
package com.brivitra.clinical.orders.dxwizard

import android.content.Intent
import android.os.Bundle
import app.bpa.BpaAlertFactory
import app.bpa.BpaBlobStore
import app.bpa.NegativeActionType
import app.wizard.patient.PatientWizardFragment
import com.brivitra.clinical.bpa.services.BestPracticeAdvisoryModel
import com.brivitra.clinical.bpa.services.LogBPAs
import com.brivitra.clinical.orders.alert.BPAActivity
import com.brivitra.clinical.orders.command.GetInteractions
import com.brivitra.clinical.orders.command.SaveInteractions
import com.brivitra.clinical.orders.signing.InteractionsActivity
import com.brivitra.haiku.android.infrastructure.Encounter
import com.brivitra.haiku.android.infrastructure.Patient
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource
import com.brivitra.util.EnumUtil

abstract class BaseInteractionsFragment : PatientWizardFragment() {
    /**
     * Returns the OrderSection that EnumUtil.findByValue gives for this value; the return type is
     * nullable, so callers must handle null.
     */
    protected fun lookupService(service: Int): OrderSection? {
        return EnumUtil.findByValue(OrderSection::class.java, service)
    }

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var orderSession: String
    /**
     * Only the BPA result branch sets this, and it stays null until that result arrives;
     * subclasses can read it but not assign it.
     */
    protected var bpaRequest: LogBPAs.Request? = null
        private set
    /**
     * Replaced on every interactions result, including with null.
     */
    protected var saveRequest: SaveInteractions.Request? = null
        private set
    /**
     * Links one showBPAs call to its result; saved and restored through the instance-state bundle
     * and cleared once used.
     */
    private var bpaBlobKey: String? = null

    protected fun showBPAs(bpaModel: BestPracticeAdvisoryModel, noPrompt: Boolean = false) {
        val alertGroupData = BpaAlertFactory.instance.buildAlertGroupData(bpaModel, patient.getID(), encounter.getDAT(), "", haikuApplication)
        // Without noPrompt, the negative action stays whatever the factory chose.
        if (noPrompt) {
            alertGroupData.negativeActionType = NegativeActionType.Cancel
        }
        // Stored before launching, because the result handler throws if this key is null.
        bpaBlobKey = alertGroupData.blobKey
        val hostFragment = requireActivity()
        startActivityForResult(BPAActivity.createIntent(hostFragment, patient, encounter, openPatientSource, alertGroupData, orderSession, true), BPA_FOR_INTERACTIONS_REQUEST_CODE)
    }

    protected fun showInteractions(interactions: GetInteractions.Response, showFooter: Boolean) {
        val hostFragment = requireActivity()
        startActivityForResult(InteractionsActivity.createIntentWithFlags(hostFragment, orderSession, interactions, patient, encounter, openPatientSource, showFooter, true),
                               INTERACTIONS_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            BPA_FOR_INTERACTIONS_REQUEST_CODE -> {
                // A BPA result with no intent is treated as a broken state rather than as a
                // dismissal.
                if (data == null) {
                    throw IllegalStateException("BPA activity result intent cannot be null when calling onActivityResult")
                }
                // The local copy shadows the field, so the field itself must be cleared explicitly
                // further down.
                val bpaBlobKey = bpaBlobKey ?: throw IllegalStateException("bpaBlobKey cannot be null when calling onActivityResult")

                // Both flags read as false when the extra is absent.
                val bpasAccepted = data.getBooleanExtra("BPAsAccepted", false)
                val userWasScrolled = data.getBooleanExtra("BPAsForcedScroll", false)

                // Load the BPAs
                val bpas = BpaBlobStore.instance.loadBpas(haikuApplication.sessionState, bpaBlobKey)
                // Remove the BPAs
                BpaBlobStore.instance.removeBpas(haikuApplication.sessionState, bpaBlobKey)
                // Cleared after removal, so a later save or result never reuses a key whose blob
                // is already gone.
                this.bpaBlobKey = null

                bpaRequest = LogBPAs.Request(patient.getID(), encounter.getDAT(), bpasAccepted, userWasScrolled, bpas.toTypedArray())
            }

            INTERACTIONS_REQUEST_CODE -> {
                // The safe cast gives null for a missing intent, a missing extra or an object of
                // another type.
                saveRequest = data?.getSerializableExtra("result_key_request") as? SaveInteractions.Request
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves an empty session string rather than throwing.
        orderSession = arguments?.getString(KEY_ORDER_SESSION) ?: ""
        // Null on first creation; on recreation it restores a key from a BPA launch that is still
        // pending.
        bpaBlobKey = savedInstanceState?.getString(BPA_BLOB_KEY)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(BPA_BLOB_KEY, bpaBlobKey)
    }

    fun getOrderSession(): String {
        return orderSession
    }

    companion object {
        const val KEY_ORDER_SESSION: String = "OrderSession"

        /**
         * These codes are the only way onActivityResult tells the two launched screens apart; any
         * other code is ignored.
         */
        private const val BPA_FOR_INTERACTIONS_REQUEST_CODE = 6327
        private const val INTERACTIONS_REQUEST_CODE: Int = 4919
        private const val BPA_BLOB_KEY = "BpaBlobKey"


        /**
         * A null orderSession is stored as is, and onCreate then falls back to an empty string.
         */
        fun createArguments(patient: Patient, encounter: Encounter, openPatientSource: OpenPatientSource, orderSession: String?): Bundle {
            val args = PatientWizardFragment.createArguments(patient, encounter, openPatientSource)
            args.putSerializable(KEY_ORDER_SESSION, orderSession)
            return args
        }
    }
}
