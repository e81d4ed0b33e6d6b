/*
 * Runs a step-by-step filing flow for orders driven by server responses. Each File.Response names
 * a current step and a step type. executeCurrentStep maps the type to an OrderSection and opens
 * the matching activity, child fragment or dialog. That screen's result goes back through
 * FileCommandExecutor.fileOrders with fileToken and the current step name. The executor reports
 * through onFileStarted, which sets commandRunning and shows the progress bar, and onFileFinished,
 * which stores the new response and calls resumeWizard. Most callbacks dereference fileToken and
 * fileResponse with !!, so they must only run after a first response has arrived.
 */
package com.brivitra.clinical.orders.dxwizard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.brivitra.authentication.AuthenticationResult
import com.brivitra.authentication.fragment.AuthenticationLauncherFragment
import com.brivitra.authentication.model.WorkflowContext
import com.brivitra.clinical.orders.OrderSessionFragment2 as CallInFragment
import com.brivitra.clinical.orders.R
import com.brivitra.clinical.orders.alert.RefusalFormActivity
import com.brivitra.clinical.orders.alert.VitalsCheckAlertsActivity
import com.brivitra.clinical.orders.command.AuthenticationInfo
import com.brivitra.clinical.orders.command.CallIn
import com.brivitra.clinical.orders.command.EPCS
import com.brivitra.clinical.orders.command.File
import com.brivitra.clinical.orders.command.FileCommandExecutor
import com.brivitra.clinical.orders.command.FileDx
import com.brivitra.clinical.orders.command.FileListener
import com.brivitra.clinical.orders.command.LoadDxActivity
import com.brivitra.clinical.orders.command.LoadPharmacies
import com.brivitra.clinical.orders.command.LoadProviders
import com.brivitra.clinical.orders.command.RefusalForm
import com.brivitra.clinical.orders.command.SavePharmacies
import com.brivitra.clinical.orders.command.SaveProviders
import com.brivitra.clinical.orders.command.ValidateOrders
import com.brivitra.clinical.orders.command.Vitals
import com.brivitra.clinical.orders.dxassoc.DxAssocActivity
import com.brivitra.clinical.orders.dxassoc.DxAssociationBaseFragment
import com.brivitra.clinical.orders.model.Pharmacy
import com.brivitra.clinical.orders.pharmacy.PharmacySelectionActivity
import com.brivitra.clinical.orders.providerselection.ProviderSelectionFragment2
import com.brivitra.clinical.orders.signing.SigningAction
import com.brivitra.clinical.orders.signing.SigningResultListener
import com.brivitra.clinical.orders.signing.ValidationResultFragment
import com.brivitra.clinical.orders.signing.epcs.EPCSReviewActivity
import com.brivitra.haiku.android.authentication.AuthenticationDialogs
import com.brivitra.haiku.android.infrastructure.Encounter
import com.brivitra.haiku.android.infrastructure.Patient
import com.brivitra.haiku.android.infrastructure.fragments.RetainedDataFragment
import com.brivitra.haiku.android.util.FragmentUtils
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource
import com.brivitra.model.orderentry.ErrorMessage
import com.brivitra.util.EnumUtil
import app.wizard.WizardFragment
import app.wizard.WizardHost
import java.util.ArrayList

/**
 * The order filing wizard that controls the progression through the steps of filing orders
 */
class OrderFileWizardFragment : BaseInteractionsFragment(), FileListener,
        ProviderSelectionFragment2.ProviderSelectionHost,
        SigningResultListener,
        AuthenticationDialogs.AuthenticationCallback<AuthenticationResult?>,
        CallInFragment.Listener,
        WizardHost, BackNavigable
{
    // Implemented by an ancestor found in onAttach. It is told of a pharmacy chosen in
    // PharmacySelectionActivity before that choice is filed.
    interface PharmacySelectionListener
    {
        fun onPharmacySelected(pharmacy: Pharmacy)
    }

    // Null when no ancestor implements the interface, and cleared in onDetach; pharmacy
    // notifications are then dropped.
    private var listener: PharmacySelectionListener? = null
    // Null until onViewCreated, so the file callbacks only touch it through safe calls.
    private var progressBar: ProgressBar? = null
    // True from onFileStarted until onFileFinished; canGoBack does nothing while it is set. It is
    // kept across recreation through the saved instance state.
    private var commandRunning = false
    // Latest server response. Its currentStep is sent with every follow-up fileOrders call, and
    // executeCurrentStep reads the step type and payload from it.
    private var fileResponse: File.Response? = null
    // Once true it stays true, because onFileFinished only copies the response flag while this is
    // still false.
    private var signComplete = false

    /**
     * Display an error message, returning true if there is a message to display
     */
    private fun showErrorMessage(message: ErrorMessage?, errorType: Int): Boolean
    {
        // A null message means nothing is shown and the caller is not blocked.
        if (message == null)
        {
            return false
        }

        // Anything above Warning gets the fatal alert, and Warning or lower gets the warning
        // alert. Both count as shown and return true.
        if (message.severity.isMoreSevereThan(ErrorMessage.Severity.Warning))
        {
            showFatalAlert(getString(errorType), message.text)
        }
        else
        {
            showWarningAlert(getString(errorType), message.text)
        }

        return true
    }

    private fun showAuthentication(info: AuthenticationInfo)
    {
        // Each context value is converted to Int and looked up by value in WorkflowContext. The
        // cast does not accept null, so every value must match an enum constant.
        AuthenticationLauncherFragment.showInManager(
            childFragmentManager,
            null,
            false,
            false,
            *info.contexts.map { EnumUtil.findByValue(WorkflowContext::class.java, it.toInt()) as WorkflowContext }.toTypedArray()
        )
    }

    private fun showCallIn(info: CallIn.Info)
    {
        // Added to wizard_container under its class name as tag, so it is the child that canGoBack
        // finds by container id.
        val fragment = CallInFragment()
        fragment.arguments = CallInFragment.newArguments(null, info.callInOrders?.toTypedArray())
        childFragmentManager.beginTransaction()
            .add(R.id.wizard_container, fragment, CallInFragment::class.java.name)
            .commit()
    }

    private fun startDxAssociation(response: LoadDxActivity.Response)
    {
        // Only the first order supplies the name and info node. The response must hold at least
        // one order, or first() throws.
        val intent = DxAssocActivity.createIntent(
            context,
            patient,
            encounter,
            openPatientSource,
            true,
            DxAssociationBaseFragment.createArgumentsWithResponse(
                getOrderSession(),
                response.orders.first().name,
                response.orders.first().infoNode,
                null,
                response
            )
        )
        // The result comes back in onActivityResult under REQUEST_DX_ASSOCIATION, which reads a
        // file token from it.
        startActivityForResult(intent, REQUEST_DX_ASSOCIATION)
    }

    private fun startEpcsReview(info: EPCS.Info)
    {
        // Needs fileToken to be set; onFileFinished sets it from any response whose token is not
        // empty.
        val intent = EPCSReviewActivity.Companion.createIntent(context, fileToken!!, info)
        startActivityForResult(intent, REQUEST_EPCS_REVIEW)
    }

    private fun showOrderValidation(response: ValidateOrders.Response)
    {
        // The response reaches ValidationResultFragment through a retained data holder keyed by
        // the response class, not through arguments. finishSigning clears the holder again.
        RetainedDataFragment.Factory.getForFragmentWithTag(
            this, ValidateOrders.Response::class.java
        ).data = response

        val fragment = ValidationResultFragment()
        childFragmentManager.beginTransaction()
            .add(R.id.wizard_container, fragment, ValidationResultFragment::class.java.name)
            .commit()
    }

    private fun startPharmacySelection(response: LoadPharmacies.Response)
    {
        // Returns under REQUEST_PHARMACY_SELECTION, where the chosen pharmacy and a
        // SavePharmacies.Request are read back.
        val intent = PharmacySelectionActivity.BUILDER.newIntent(
            context, patient, encounter, openPatientSource, getOrderSession(), response
        )

        startActivityForResult(intent, REQUEST_PHARMACY_SELECTION)
    }

    private fun startPostFileDx(response: FileDx.Response)
    {
        // Delegates to FileDxFragment with this fragment passed as first argument; this class uses
        // no request code or tag for this step.
        FileDxFragment.showFileDxWithToken(
            this,
            patient,
            encounter,
            openPatientSource,
            response,
            getOrderSession()
        )
    }

    private fun showProviderSelection(response: LoadProviders.Response)
    {
        // Tagged with its class name so saveProviders and onBackRequested can find and remove it
        // before filing the next request.
        val fragment = ProviderSelectionFragment2()
        fragment.arguments = ProviderSelectionFragment2.createArguments(getOrderSession(), response.fieldInformation, true)
        childFragmentManager.beginTransaction()
            .add(R.id.wizard_container, fragment, ProviderSelectionFragment2::class.java.name)
            .commit()
    }

    private fun startRefusalForm(info: RefusalForm.Info)
    {
        // Returns under REQUEST_REFUSAL_FORM. Unless canceled, the result must carry
        // RefusalForm.LoggingInfo.
        val intent = RefusalFormActivity.createIntent(context, patient.id, info)
        startActivityForResult(intent, REQUEST_REFUSAL_FORM)
    }

    private fun startVitalsCheck(info: Vitals.CheckInfo)
    {
        // For this step onActivityResult needs only the result code, from which it sends whether
        // the screen was canceled.
        val intent = VitalsCheckAlertsActivity.companion.createIntent(context, info)
        startActivityForResult(intent, REQUEST_VITALS_CHECK)
    }

    /**
     * Get a list of error messages sorted by severity with high severity first
     */
    private fun File.Response.getSortedErrorMessages(): ArrayList<ErrorMessage>
    {
        // Copies the messages, so sorting leaves the response's list untouched; a null list yields
        // an empty one.
        val sorted: ArrayList<ErrorMessage> = if (errorMessages != null)
            ArrayList(errorMessages)
            else ArrayList()
        // Example: [Warning, Error] becomes [Error, Warning], so canExecuteStep reports the error.
        sorted.sortWith(ErrorMessage.SeverityComparator.HIGH_TO_LOW_SEVERITY_COMPARATOR)
        return sorted
    }

    override fun finishSigning(skipAlerts: Boolean)
    {
        // Clears the retained validation response before removing its screen, so the holder no
        // longer carries this response.
        RetainedDataFragment.Factory.getForFragmentWithTag(
            this, ValidateOrders.Response::class.java
        ).data = null

        val fragment = childFragmentManager
            .findFragmentByTag(ValidationResultFragment::class.java.name)
        if (fragment != null)
        {
            childFragmentManager.beginTransaction()
                .remove(fragment)
                .commit()
        }

        // Sends the inverse of skipAlerts: skipping alerts sends false, otherwise true.
        FileCommandExecutor()
            .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, skipAlerts.not())
    }

    override fun onWizardFinished(wizard: WizardFragment, isForward: Boolean)
    {
        // The finished child wizard is removed before its resultToken is filed; resultToken must
        // be non-null.
        childFragmentManager.beginTransaction()
            .remove(wizard)
            .commit()

        FileCommandExecutor()
            .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, wizard.resultToken!!)
    }

    override fun startWizard()
    {
        // A file response in the arguments takes priority over start orders. With neither present,
        // startup throws.
        val arguments = arguments
            ?: throw IllegalArgumentException("Arguments to OrderFileWizard must not be null")
        val fileResponse = arguments.getSerializable(EXTRA_FILE_RESPONSE) as? File.Response
        // Entries that are not File.StartOrder are dropped by mapNotNull. An empty list still
        // starts a filing run.
        val orders = (arguments.getSerializable(EXTRA_ORDERS) as? ArrayList<*>)
            ?.mapNotNull { it as? File.StartOrder }
        // A missing or wrongly typed action falls back to Sign.
        val action = arguments.getSerializable(EXTRA_ACTION) as? File.Action
            ?: File.Action.Sign
        if (fileResponse != null)
        {
            // Resumes from an existing response through the same path a server reply takes.
            onFileFinished(fileResponse)
        }
        else if (orders != null)
        {
            // Starts a new run without a token; later steps use the fileToken stored by the first
            // onFileFinished.
            FileCommandExecutor().fileOrders(
                epicConnection, this, File.StartInfo(action, getOrderSession(), false, orders)
            )
        }
        else
        {
            throw IllegalArgumentException(
                "Arguments to OrderFileWizard must include " +
                        "either file response or start orders"
            )
        }
    }

    override fun saveProviders(request: SaveProviders.Request?)
    {
        // Removes the provider screen before filing. request must be non-null here.
        val fragment = childFragmentManager
            .findFragmentByTag(ProviderSelectionFragment2::class.java.name)
        if (fragment != null)
        {
            childFragmentManager.beginTransaction()
                .remove(fragment)
                .commit()
        }

        FileCommandExecutor()
            .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, request!!)
    }

    // Read-only view of signComplete for code outside the class.
    val isSignComplete: Boolean
        get() = signComplete

    override fun onResult(result: AuthenticationResult?)
    {
        // After authentication the current step is filed with false; onCancel files the same step
        // with true.
        FileCommandExecutor()
            .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, false)
    }

    override fun onCancel()
    {
        FileCommandExecutor()
            .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, true)
    }

    override fun canExecuteStep(): Boolean
    {
        // Only the most severe message is shown, yet any message at all, even a warning, makes
        // this return false. Example: no messages, or a null fileResponse, gives null here and
        // true.
        val firstError = fileResponse?.getSortedErrorMessages()
            ?.firstOrNull()
        return !showErrorMessage(firstError, R.string.orders_error_blocking)
    }

    override fun onBackRequested()
    {
        // Same removal as saveProviders, then the current step is filed with true, the value every
        // cancel branch in this class sends.
        val fragment = childFragmentManager
            .findFragmentByTag(ProviderSelectionFragment2::class.java.name)
        if (fragment != null)
        {
            childFragmentManager.beginTransaction()
                .remove(fragment)
                .commit()
        }

        FileCommandExecutor()
            .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, intent)

        // Each request code routes one screen's result back into fileOrders. The seven codes are
        // distinct, so one branch runs, and an unknown code does nothing beyond the super call.
        when (requestCode)
        {
            REQUEST_PHARMACY_SELECTION ->
            {
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    // The listener only hears of a pharmacy when the extra is present and of the
                    // right type. Its absence does not stop filing.
                    val pharmacy = intent?.getSerializableExtra("Pharmacy") as? Pharmacy
                    pharmacy?.run {
                        listener?.onPharmacySelected(pharmacy)
                    }

                    // Unlike the pharmacy, the logging request is required. Without it the wizard
                    // throws instead of filing.
                    val loggingInfo = intent?.getSerializableExtra("LoggingInfo")
                            as? SavePharmacies.Request
                        ?: throw IllegalStateException(
                            "PharmacySelectionActivity must provide logging info " +
                                    "when finishing for orders file wizard"
                        )

                    FileCommandExecutor()
                        .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, loggingInfo)
                }
                else
                {
                    FileCommandExecutor()
                        .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, true)
                }
            }
            REQUEST_REFUSAL_FORM ->
            {
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    val loggingInfo = intent?.getSerializableExtra("RefusalLoggingInfo")
                            as? RefusalForm.LoggingInfo
                        ?: throw IllegalStateException(
                            "RefusalFormActivity must provide logging info when finishing"
                        )

                    FileCommandExecutor()
                        .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, loggingInfo)
                }
                else
                {
                    FileCommandExecutor()
                        .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, true)
                }
            }
            REQUEST_DX_ASSOCIATION ->
            {
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    // This local fileToken shadows the property. this.fileToken identifies the
                    // run, and the returned token is sent as the step result.
                    val fileToken = intent?.getStringExtra("FileToken")
                        ?: throw IllegalStateException(
                            "DxAssocActivity must provide file token when finishing for orders file wizard"
                        )
                    FileCommandExecutor()
                        .fileOrders(epicConnection, this, this.fileToken!!, fileResponse!!.currentStep, fileToken)
                }
                else
                {
                    FileCommandExecutor()
                        .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, true)
                }
            }
            REQUEST_BPAS ->
            {
                // Sends the cancel flag together with bpaRequest, which must be non-null when this
                // result arrives.
                FileCommandExecutor()
                    .fileOrders(epicConnection,
                        this,
                        fileToken!!,
                        fileResponse!!.currentStep,
                        resultCode == Activity.RESULT_CANCELED,
                        bpaRequest!!
                    )
            }
            REQUEST_EPCS_REVIEW ->
            {
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    val loggingInfo = intent?.getSerializableExtra("EPCSLoggingInfo") as? EPCS.LoggingInfo
                        ?: throw IllegalStateException(
                            "EPCSReviewActivity must provide logging info " +
                                    "when finished for orders file wizard"
                        )

                    FileCommandExecutor()
                        .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, loggingInfo)
                }
                else
                {
                    FileCommandExecutor()
                        .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, true)
                }
            }
            REQUEST_VITALS_CHECK ->
            {
                // Like the BPA branch, the flag is true exactly when the screen was canceled.
                FileCommandExecutor()
                    .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, resultCode == Activity.RESULT_CANCELED)
            }
            REQUEST_SIGNING_ALERT ->
            {
                // True unless the resolution extra is exactly AcceptAlerts; a missing intent or
                // extra also gives true. It is sent with saveRequest, which must be non-null.
                val result = (intent?.getSerializableExtra("result_key_resolution")
                    as? SigningAction) != SigningAction.AcceptAlerts
                FileCommandExecutor()
                    .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, result, saveRequest!!)
            }
        }
    }

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        // Resolved on each attach and cleared in onDetach, so no reference to a detached host is
        // kept.
        listener = FragmentUtils.findCallbackInHierarchy(this, PharmacySelectionListener::class.java, false)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setTitle(R.string.orders_manager_title)
        // Restores the three saved values. On first creation they fall back to false, false and
        // null.
        commandRunning = savedInstanceState?.getBoolean(EXTRA_FILE_COMMAND_RUNNING)
            ?: false
        signComplete = savedInstanceState?.getBoolean(SIGN_COMPLETE)
            ?: false
        fileResponse = savedInstanceState?.getSerializable(EXTRA_FILE_RESPONSE)
                as? File.Response
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Child screens are added to wizard_container, and onViewCreated looks up progress_bar,
        // both from this layout.
        return inflater.inflate(R.layout.fragment_order_file_wizard, container, false)
    }

    override fun onDetach()
    {
        super.onDetach()
        listener = null
    }

    override fun onFailure()
    {
        // On failure the current step is filed with true, as on cancel.
        FileCommandExecutor()
            .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, true)
    }

    override val rootView: View? = null

    override fun canGoBack(): Boolean
    {
        // Asks the child in wizard_container first. The method returns true in every case, so back
        // is always consumed here, and while a command runs nothing else happens.
        val fragment = childFragmentManager.findFragmentById(R.id.wizard_container)

        // If sub-fragment can go back, return true
        if ((fragment as? BackNavigable)?.canGoBack() == true)
        {
            return true
        }
        else if (commandRunning.not())
        {
            notifyHost(true)
        }
        return true
    }

    public override fun onFileFinished(response: File.Response)
    {
        progressBar?.visibility = View.GONE
        commandRunning = false
        fileResponse = response
        // Example: responses with signComplete true and then false leave signComplete true.
        if (signComplete.not())
        {
            signComplete = response.signComplete
        }
        // An empty token keeps the previous one, so a reply without a token does not lose the run.
        if (response.fileToken.isNotEmpty())
        {
            fileToken = response.fileToken
        }
        resumeWizard()
    }

    override fun onFileStarted()
    {
        // Paired with onFileFinished, which clears the flag and hides the bar.
        commandRunning = true
        progressBar?.visibility = View.VISIBLE
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_FILE_COMMAND_RUNNING, commandRunning)
        outState.putBoolean(SIGN_COMPLETE, signComplete)
        // The response is saved under the same key startWizard reads from the arguments.
        outState.putSerializable(EXTRA_FILE_RESPONSE, fileResponse)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progress_bar)
    }

    override fun executeCurrentStep()
    {
        // Requires a response, so this must follow onFileFinished or a restore that brought
        // fileResponse back.
        val response = fileResponse ?: throw IllegalStateException("fileResponse cannot be null when calling displayStep")
        when
        {
            // Only the step names Completed and Canceled set step, through DefaultStep.valueOf of
            // that same name.
            listOf("Completed", "Canceled").contains(response.currentStep) ->
            {
                step = if (response.currentStep.isEmpty()) WizardFragment.DefaultStep.Completed else WizardFragment.DefaultStep.valueOf(response.currentStep)
            }
        }
        // flow is chosen from currentStepType, not currentStep. Each branch then needs its own
        // payload on the response, asserted with !!.
        flow = lookupService(response.currentStepType)
        when (flow)
        {
            OrderSection.Refusal -> startRefusalForm(response.refusalFormInfo!!)
            OrderSection.DxAssociation -> startDxAssociation(response.dxAssociationInfo!!)
            OrderSection.Vitals -> startVitalsCheck(response.vitalsCheckInfo!!)
            // Three sections throw instead of opening a screen; sections not listed go to the base
            // implementation.
            OrderSection.SaveOptions -> throw IllegalArgumentException("Save options form not supported in Android File Wizard")
            OrderSection.Pharmacy -> startPharmacySelection(response.pharmacyInfo!!)
            OrderSection.ProcedureDuplicate -> throw IllegalArgumentException("Procedure duplicates form not supported in Android File Wizard")
            OrderSection.IPDCForm -> throw IllegalArgumentException("Inpatient discontinue form not supported in Android File Wizard")
            // The second argument is false only for the AfterSignBPAs step and true for any other
            // BPA step.
            OrderSection.BPA -> showBPAs(response.BPAInfo!!.bpaModel,
                response.currentStep != "AfterSignBPAs")
            OrderSection.Interactions -> showInteractions(response.interactionsInfo!!, false)
            OrderSection.ProviderSelection -> showProviderSelection(response.providerInfo!!)
            OrderSection.OrderValidation -> showOrderValidation(response.validateOrdersInfo!!)
            OrderSection.EPCSForm -> startEpcsReview(response.EPCSInfo!!)
            OrderSection.Authentication -> showAuthentication(response.authenticationInfo!!)
            OrderSection.CallIn -> showCallIn(response.callInInfo!!)
            OrderSection.Dx -> startPostFileDx(response.postFileDxInfo!!)
            else -> super.executeCurrentStep()
        }
    }

    override fun onEditOrdersRequested()
    {
        // Files the current step with false, the same value sent after authentication.
        FileCommandExecutor()
            .fileOrders(epicConnection, this, fileToken!!, fileResponse!!.currentStep, false)
    }

    companion object
    {
        // Request ids
        private const val REQUEST_PHARMACY_SELECTION = 0x7349
        // All seven codes differ from one another, so onActivityResult matches each to a single
        // branch.
        private const val REQUEST_REFUSAL_FORM = 0x2657
        private const val REQUEST_DX_ASSOCIATION = 0x5c
        private const val REQUEST_SIGNING_ALERT = 0x1337
        private const val REQUEST_BPAS = 0x18b7
        private const val REQUEST_EPCS_REVIEW = 0x4038
        private const val REQUEST_VITALS_CHECK = 0x9684

        // Argument and saved instance keys
        private const val EXTRA_ACTION = "Action"
        private const val EXTRA_ORDERS = "Orders"
        private const val EXTRA_FILE_COMMAND_RUNNING = "FileCommandRunning"
        // Serves as both an argument key and a saved-state key, so startWizard and onCreate read
        // the response under the same name.
        private const val EXTRA_FILE_RESPONSE = "FileResponse"
        private const val SIGN_COMPLETE = "SignComplete"

        @JvmStatic
        fun newArguments(
            patient: Patient,
            encounter: Encounter,
            openPatientSource: OpenPatientSource,
            orderSessionKey: String,
            orders: ArrayList<File.StartOrder>,
            action: File.Action
        ): Bundle
        {
            // Extends the base arguments with orders and action only. With no file response
            // present, startWizard takes the start-orders path for these bundles.
            val arguments = BaseInteractionsFragment.createArguments(patient, encounter, openPatientSource, orderSessionKey)
            arguments.putSerializable(EXTRA_ORDERS, orders)
            arguments.putSerializable(EXTRA_ACTION, action)
            return arguments
        }
    }
}
