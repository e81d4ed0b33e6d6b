/*
 * Runs a diagnosis-filing flow in three server steps: fetch interactions for the associated
 * diagnoses, fetch best practice advisories for them, then save the diagnosis activity. Each step
 * sends a command, and its static callback writes that step into `step`. On a reported message it
 * shows a retryable error dialog; otherwise it either stores the result and resumes the wizard so
 * an activity can be shown, or calls proceed. proceed derives the next step from `step` through
 * computeNextStep, so `step` must be set before advancing. After saving, canExecuteStep reads the
 * response's message severities to decide whether the flow may finish.
 */
package com.brivitra.clinical.orders.dxassoc

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.bpa.BpaAlertFactory
import app.bpa.BpaBlobStore
import com.brivitra.clinical.bpa.services.BestPracticeAdvisoryModel
import com.brivitra.clinical.bpa.services.WorkflowActivity
import com.brivitra.clinical.orders.OrderResourceIds
import com.brivitra.clinical.orders.alert.BPAActivity
import com.brivitra.clinical.orders.command.GetBPAs
import com.brivitra.clinical.orders.command.GetInteractions
import com.brivitra.clinical.orders.command.SaveDxActivity
import com.brivitra.clinical.orders.dxwizard.BaseInteractionsFragment
import com.brivitra.clinical.orders.signing.InteractionsActivity
import com.brivitra.communication.Command
import com.brivitra.communication.CommandListener
import com.brivitra.communication.CommandOption
import com.brivitra.communication.CommandOwner
import com.brivitra.haiku.android.infrastructure.Encounter
import com.brivitra.haiku.android.infrastructure.Patient
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment2
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource
import com.brivitra.model.orderentry.AssociationOrder
import com.brivitra.model.orderentry.ErrorMessage
import app.wizard.WizardFragment
import app.wizard.WizardStep
import java.util.EnumSet

/**
 * The host builds its arguments with createArguments; without a DxAssociationState in them, both
 * fetch steps throw.
 */
class LegacyDxFileWizard : BaseInteractionsFragment(), MessageDialogFragment2.MessageDialogListener {

    /**
     * Read from arguments in onCreate. Its diagnosisIds drive both fetch steps, and its associable
     * items and encounter diagnoses go into the save request.
     */
    private var dxAssocInfo: DxAssociationState<AssociationOrder>? = null

    /**
     * Passed unchanged into the save request and not read anywhere else here.
     */
    private var onlyNewDiagnoses = false

    /**
     * Set only when the server reports interactions; launchInteractionsActivity hands it to
     * InteractionsActivity.
     */
    private var interactionsResponse: GetInteractions.Response? = null

    /**
     * Set only when the response has BPAs; launchBpaActivity asserts it is non-null.
     */
    private var bpaModel: BestPracticeAdvisoryModel? = null

    /**
     * Read by canExecuteStep to decide from its error messages whether the flow may finish.
     */
    private var saveDxResponse: SaveDxActivity.Response? = null

    /**
     * Key of the alert data built for BPAActivity. It is saved across recreation so the BPA result
     * can still remove the stored advisories, and it is cleared once they are removed.
     */
    private var bpaBlobKey2: String? = null

    override val rootView: View? = null

    /**
     * Each step only names the method that sends its command; the order between steps comes from
     * computeNextStep, not from declaration order.
     */
    enum class DxWizardStep(override val step: String) : WizardStep<LegacyDxFileWizard> {
        Interactions("Interactions") {
            override fun executeStep(wizard: LegacyDxFileWizard) {
                wizard.fetchInteractions()
            }
        },
        BPAs("BPAs") {
            override fun executeStep(wizard: LegacyDxFileWizard) {
                wizard.fetchBpas()
            }
        },
        SaveDx("SaveDx") {
            override fun executeStep(wizard: LegacyDxFileWizard) {
                wizard.saveDx()
            }
        };
    }

    /** Resumes the wizard when the server reports interactions, otherwise moves on to the next step */
    private object InteractionsFetchCallback : CommandListener<GetInteractions.Request, GetInteractions.Response> {

        override fun commandDidFinish(
            owner: CommandOwner?,
            command: Command<out GetInteractions.Request, out GetInteractions.Response>
        ) {
            // The cast holds because fetchInteractions passes this fragment as the owner.
            val wizard = owner as LegacyDxFileWizard
            // Recording the step lets proceed move on to BPAs and lets a positive click on the
            // error dialog rerun this fetch.
            wizard.step = DxWizardStep.Interactions

            val error = command.error;
            if (error != null) {
                // Only an error with an internal message stops the flow; an error without one
                // falls through to the response check.
                error.internalMessage?.let { message ->
                    wizard.showErrorDialog(message)
                    return
                }
            }

            val response = command.response
            if (InteractionsActivity.hasInteractions(response)) {
                wizard.interactionsResponse = response
                wizard.resumeWizard()
            }
            else {
                wizard.proceed()
            }
        }
    }

    /**
     * Mirrors the interactions callback for the BPA fetch: stores the model and resumes when
     * advisories exist, otherwise advances to SaveDx.
     */
    private object BpaFetchCallback : CommandListener<GetBPAs.Request, GetBPAs.Response> {
        override fun commandDidFinish(
            owner: CommandOwner?,
            command: Command<out GetBPAs.Request, out GetBPAs.Response>
        ) {
            val wizard = owner as LegacyDxFileWizard
            wizard.step = DxWizardStep.BPAs

            val error = command.error
            if (error != null) {
                error.internalMessage?.let { message ->
                    wizard.showErrorDialog(message)
                    return
                }
            }

            if (command.response.bpaModel.hasBPAs) {
                wizard.bpaModel = command.response.bpaModel
                wizard.resumeWizard()
            }
            else {
                wizard.proceed()
            }

        }
    }

    /**
     * Unlike the fetch callbacks, this always resumes after a successful save, so canExecuteStep
     * can inspect the response's messages.
     */
    private object SaveDxCallback : CommandListener<SaveDxActivity.Request, SaveDxActivity.Response> {
        override fun commandDidFinish(
            owner: CommandOwner?,
            command: Command<out SaveDxActivity.Request, out SaveDxActivity.Response>
        ) {
            val wizard =  owner as LegacyDxFileWizard
            wizard.step = DxWizardStep.SaveDx

            val error = command.error
            if (error != null) {
                error.internalMessage?.let { message ->
                    wizard.showErrorDialog(message)
                    return
                }
            }

            wizard.saveDxResponse = command.response
            wizard.resumeWizard()
        }
    }

    private fun fetchInteractions() {
        // A missing association state is a setup error, so it throws rather than skipping the
        // step.
        val diagnoses = dxAssocInfo?.diagnosisIds ?: throw IllegalStateException("Dx Association info must not be null")
        // With no diagnoses nothing is sent. From Start, step becomes Interactions and proceed
        // runs BPAs; fetchBpas then sets BPAs and proceeds to SaveDx.
        if (diagnoses.isEmpty()) {
            step = computeNextStep()
            proceed()
            return
        }


        val request = GetInteractions.Request()
        request.orderSession = getOrderSession()
        request.diagnosisIDs = diagnoses.toTypedArray()
        request.displayAssociatedOrdersOnBottom = true

        val command = Command(epicConnection,
                              "Epic.Mobile.OrderEntry.GetSignInteractions",
                              request,
                              GetInteractions.Response::class.java)

        command.options = EnumSet.of(CommandOption.SuppressConnectionErrors)
        command.beginExecuteWithDelegate(this, InteractionsFetchCallback)
    }

    private fun fetchBpas() {

        val diagnoses = dxAssocInfo?.diagnosisIds ?: throw IllegalStateException("Dx Association info must not be null")
        if (diagnoses.isEmpty()) {
            step = computeNextStep()
            proceed()
            return
        }

        val request = GetBPAs.Request(
            getOrderSession(),
            WorkflowActivity.EnterDx,
            *diagnoses.toTypedArray())
        val command = Command(
            epicConnection,
            "Epic.Mobile.OrderEntry.GetBPAs",
            request,
            GetBPAs.Response::class.java)
        command.options = EnumSet.of(CommandOption.SuppressConnectionErrors)
        command.beginExecuteWithDelegate(this, BpaFetchCallback)
    }

    /**
     * Maps Start to Interactions, Interactions to BPAs, BPAs to SaveDx and SaveDx to Completed.
     * Any other value, including Completed, throws.
     */
    private fun computeNextStep(): WizardStep<in LegacyDxFileWizard> {
        return when (step) {
            WizardFragment.DefaultStep.Start -> DxWizardStep.Interactions
            DxWizardStep.Interactions -> DxWizardStep.BPAs
            DxWizardStep.BPAs -> DxWizardStep.SaveDx
            DxWizardStep.SaveDx -> WizardFragment.DefaultStep.Completed
            else -> throw IllegalStateException("Invalid step for LegacyDxFileWizard")
        }
    }

    /**
     * Runs even when there are no diagnoses; missing association fields are passed as nulls.
     */
    private fun saveDx() {
        val request = SaveDxActivity.Request(
            getOrderSession(),
            dxAssocInfo?.associableItems,
            dxAssocInfo?.allEncounterDiagnoses,
            onlyNewDiagnoses)
        val command = Command(
            epicConnection,
            "Epic.Mobile.OrderEntry.SaveDxActivity",
            request,
            SaveDxActivity.Response::class.java)
        command.options = EnumSet.of(CommandOption.SuppressConnectionErrors)
        command.beginExecuteWithDelegate(this, SaveDxCallback)
    }

    /**
     * Reached only after BpaFetchCallback stored a model. Request code 6327 must match the branch
     * in onActivityResult that frees the alert data.
     */
    private fun launchBpaActivity() {
        val alertDataInfo = BpaAlertFactory.instance.buildAlertGroupData(
            bpaModel!!,
            patient.id,
            encounter.dat,
            "",
            haikuApplication)
        bpaBlobKey2 = alertDataInfo.blobKey

        startActivityForResult(
            BPAActivity.newIntent(context, patient, encounter, openPatientSource, alertDataInfo, getOrderSession()),
            6327)
    }

    /**
     * Request code 4919 has no branch in onActivityResult, so its result only advances the wizard.
     */
    private fun launchInteractionsActivity() {
        startActivityForResult(
            InteractionsActivity.createIntent(
                context,
                getOrderSession(),
                interactionsResponse,
                patient,
                encounter,
                openPatientSource,
                true),
            4919)
    }

    /**
     * The positive button reruns the current step and the negative one notifies the host. Both
     * context!! calls throw if the fragment is detached.
     */
    private fun showErrorDialog(message: String) {
        val args = MessageDialogFragment2.factory.createArgs(
            context!!.getString(OrderResourceIds.saveDxErrorTitle),
            message,
            true,
            context!!.getString(OrderResourceIds.errorDialogButtonText),
            null)
        val dialog = MessageDialogFragment2()
        dialog.arguments = args
        dialog.show(childFragmentManager, MessageDialogFragment2::class.java.name)
    }

    /**
     * Sorts the array in place from high to low severity, then toasts each message; a null array
     * shows nothing.
     */
    private fun showErrorMessages(messages: Array<ErrorMessage>?) {
        messages?.let {
            it.sortWith(ErrorMessage.SeverityComparator.HIGH_TO_LOW_SEVERITY_COMPARATOR)
            messages?.forEach { message ->
                Toast.makeText(context, message.text, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Runs the step after the current one, the same as proceed.
     */
    override fun retryStep() {
        proceed()
    }

    override fun startWizard() {
        proceed()
    }

    /**
     * Does not set step itself. The callbacks, or the empty-diagnosis paths, must update it before
     * the next call, or the same step repeats.
     */
    fun proceed() {
        val proceedStep = computeNextStep()
        proceedStep.executeStep(this)
    }

    override fun onPositiveClick(dialog: MessageDialogFragment2) {
        // Unchecked, because step is stored as a wildcard type; onPositiveClick reruns the step a
        // callback recorded, for example SaveDx after a failed save.
        @Suppress("UNCHECKED_CAST")
        val currentStep = step as WizardStep<LegacyDxFileWizard>
        currentStep.executeStep(this)
    }

    /**
     * Same host notification that canExecuteStep sends on unrecoverable errors.
     */
    override fun onNegativeClick(dialog: MessageDialogFragment2) {
        notifyHost(true)
    }

    /**
     * Example: if the messages include an InternalError, they are toasted, the host is notified
     * and the result is false. A plain Error shows them joined by newlines in a retryable dialog.
     * Lower severities are only toasted, and the result is true.
     */
    override fun canExecuteStep(): Boolean {
        val saveDxMessages = saveDxResponse?.errorMessages
        val highestSeverity = ErrorMessage.getHighestSeverity(saveDxMessages)
        highestSeverity?.let {
            when (it) {
                ErrorMessage.Severity.UnrecoverableError,
                ErrorMessage.Severity.InternalError -> {
                    showErrorMessages(saveDxMessages)
                    notifyHost(true)
                    return false
                }
                ErrorMessage.Severity.Error -> {
                    val errorMessages = ErrorMessage.buildNewlineDelimitedStringOfErrors(saveDxMessages)
                    showErrorDialog(errorMessages)
                    return false
                }
                else -> {}
            }
        }

        showErrorMessages(saveDxMessages)

        return true
    }

    /**
     * Every result, whatever its code or outcome, advances the wizard; only the BPA code first
     * frees its stored alerts. A null key throws, which is why the key survives recreation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            6327 -> {
                BpaBlobStore.instance.removeBpas(
                    haikuApplication.sessionState,
                    bpaBlobKey2 ?: throw IllegalStateException("BPA blob key must not be null"))
                bpaBlobKey2 = null
            }
        }

        proceed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        args?.let {
            dxAssocInfo = it.getParcelable(ARG_DX_ASSOC_INFO)
            onlyNewDiagnoses = it.getBoolean(ARG_ONLY_NEW_DX)

        }

        // Restores the step and BPA key so a result that arrives after recreation continues from
        // the right place.
        savedInstanceState?.let {
            step = it.getSerializable(STATE_CURRENT_STEP) as WizardStep<*>
            bpaBlobKey2 = savedInstanceState.getString(STATE_BPA_BLOB_KEY)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable(STATE_CURRENT_STEP, step)
        outState.putString(STATE_BPA_BLOB_KEY, bpaBlobKey2)
    }

    /**
     * After resuming, Interactions and BPAs show their activities, whose results then call
     * proceed; SaveDx advances straight to Completed.
     */
    override fun executeCurrentStep() {
        when (step) {
            DxWizardStep.Interactions -> launchInteractionsActivity()
            DxWizardStep.BPAs -> launchBpaActivity()
            DxWizardStep.SaveDx -> proceed()
            else -> super.executeCurrentStep()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val ARG_DX_ASSOC_INFO = "DxAssocInfo"
        private const val ARG_ONLY_NEW_DX = "OnlyNewDiagnoses"

        private const val STATE_CURRENT_STEP = "CurrentStep"
        private const val STATE_BPA_BLOB_KEY = "BPABlobKey"

        /**
         * Extends the base arguments with the keys that onCreate reads back.
         */
        fun createArguments(
            patient: Patient,
            encounter: Encounter,
            openPatientSource: OpenPatientSource,
            orderSession: String,
            dxAssocInfo: DxAssociationState<AssociationOrder>,
            onlyNewDiagnoses: Boolean): Bundle {

            val args = BaseInteractionsFragment.createArguments(patient, encounter, openPatientSource, orderSession)
            args.putParcelable(ARG_DX_ASSOC_INFO, dxAssocInfo)
            args.putBoolean(ARG_ONLY_NEW_DX, onlyNewDiagnoses)

            return args;
        }
    }
}
