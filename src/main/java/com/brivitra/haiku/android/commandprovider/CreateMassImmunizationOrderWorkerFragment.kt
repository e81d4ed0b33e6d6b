/*
 * Runs a headless worker that creates and signs a mass immunization order for the current patient,
 * optionally asking for confirmation first, then shows an error, opens the mass immunization
 * screen or removes itself. show turns a parameter map into a PreparingToRun state kept in the
 * fragment arguments, and onResume feeds it to setState. setState is the single state machine:
 * each State triggers one step (dialog, command, navigation or teardown), and each step calls
 * setState with the next state. The stored command response later supplies getParams.
 */
package com.brivitra.haiku.android.commandprovider

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brivitra.communication.Command
import com.brivitra.communication.CommandListener
import com.brivitra.communication.CommandOwner
import com.brivitra.haiku.android.MenuEntry
import com.brivitra.haiku.android.ResourceIds
import com.brivitra.haiku.android.StringIds
import com.brivitra.haiku.android.clinicalreview.PatientContext
import com.brivitra.haiku.android.clinicalreview.command.CreateAndSignMassImmOrder
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment as BaseCommandFragment
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper
import com.brivitra.haiku.android.infrastructure.fragments.ConfirmDialogFragment as ErrorDialogFragment
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState
import com.brivitra.haiku.android.infrastructure.webviewbrowser.WebViewController
import com.brivitra.haiku.android.util.DeepLinks
import com.brivitra.haiku.android.util.FragmentUtils
import com.brivitra.haiku.android.util.isBlankText
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource
import kotlinx.android.parcel.Parcelize

/**
 * Has no view of its own, since onCreateView returns null; it lives in the host's child fragment
 * manager under its class name as tag, which show, hasFragment and removeFragment all use to find
 * it.
 */
class CreateMassImmunizationOrderWorkerFragment : BaseCommandFragment<Any, CommandWrapper<Any, Any>>(), ErrorDialogFragment.ConfirmListener, DeepLinks.ParamsSource {

    /**
     * Set from every finished command, even when the response is null, and read only by getParams.
     */
    private var response: CreateAndSignMassImmOrder.Response? = null

    companion object {
        fun show(hostFragment: Fragment, params: Map<String, String>) {
            // Skips adding when the host has already saved its state, since committing a
            // transaction then throws, and when a worker is already present, so repeated calls
            // start at most one flow.
            if (!hostFragment.isStateSaved && !hasFragment(hostFragment)) {
                val transaction = hostFragment.childFragmentManager.beginTransaction()
                transaction.add(createFragment(params), CreateMassImmunizationOrderWorkerFragment::class.java.name)
                transaction.commit()
            }
        }

        private fun hasFragment(hostFragment: Fragment): Boolean =
                hostFragment.childFragmentManager.findFragmentByTag(CreateMassImmunizationOrderWorkerFragment::class.java.name) is CreateMassImmunizationOrderWorkerFragment

        private fun createFragment(params: Map<String, String>): CreateMassImmunizationOrderWorkerFragment {
            val args = Bundle()
            // Missing keys become empty strings, and AutoOpenAdmin is true only for exactly "1";
            // an empty ValidationError later sends the flow straight to the command with no
            // confirmation dialog.
            args.putParcelable("CreateMassImmunizationOrderState", State.PreparingToRun(
                    params["OrderTemplateID"] ?: "",
                    params["OrderFrequency"] ?: "",
                    params["ValidationError"] ?: "",
                    params["AutoOpenAdmin"] == "1"))

            return CreateMassImmunizationOrderWorkerFragment().apply {
                arguments = args
            }
        }

        private fun removeFragment(fragmentManager: FragmentManager?) {
            // The manager may be null when the worker is detached, and the safe cast yields null
            // if the tag maps to another fragment type; in either case nothing is removed.
            val f = fragmentManager?.findFragmentByTag(CreateMassImmunizationOrderWorkerFragment::class.java.name) as? CreateMassImmunizationOrderWorkerFragment
            if (fragmentManager != null && f != null) {
                val transaction = fragmentManager.beginTransaction()
                transaction.remove(f)
                transaction.commit()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Arguments are never rewritten, so every resume offers the initial PreparingToRun state
        // again; with no arguments the flow ends at once with Done.
        val state: State = arguments?.getParcelable("CreateMassImmunizationOrderState") ?: State.Done()
        setState(state)
    }

    /**
     * Starts as Idle, which no argument state equals, so the first setState from onResume always
     * proceeds.
     */
    private var state: State = State.Idle

    private fun setState(newState: State) {
        // Uses data-class equality: a state with the same values as the current one is ignored, so
        // a repeated step does not show a second dialog or rerun the command.
        if (state == newState) {
            return
        }

        // The field is updated before the attachment check, so a detached worker still records the
        // new state even though none of its side effects run.
        state = newState

        val parentActivity = activity
        if (parentActivity == null) {
            // The fragment is not attached; do not try to update it.
            return
        }

        if (newState is State.PreparingToRun) {
            routeToPreparing(newState)
        } else if (newState is State.ConfirmingImmunization) {
            showConfirmDialog(newState)
        } else if (newState is State.CommandRunning) {
            runCommand(newState)
        } else if (newState is State.DialogDisplayed) {
            // ErrorDialogFragment is the import alias of the infrastructure confirm dialog, not
            // the nested ConfirmDialogFragment; its confirmation comes back through onConfirm,
            // which ends the flow.
            ErrorDialogFragment.show(childFragmentManager, newState.errorTitle, newState.errorMessage)
        } else if (newState is State.ContinueToAdministration) {
            launchMassImmunization()
        } else if (newState is State.Done) {
            LoadingIndicator.hide(this)
            // Teardown order: hide the spinner, clear the actions of the web view controller found
            // as a callback, then remove this worker from its manager.
            FragmentUtils.findCallback(this, WebViewController::class.java).clearActions()
            removeFragment(fragmentManager)
        } else if (newState is State.Idle) {
            // Nothing to do while idle.
        }
    }

    private fun routeToPreparing(newState : State.PreparingToRun) {
        // A non-blank validation error leads to ConfirmingImmunization; a blank one leads straight
        // to CommandRunning with shouldOrder true and shouldFileALT false.
        if (!newState.validationError.isBlankText(true)) {
            setState(State.ConfirmingImmunization(newState.orderTemplateID, newState.orderFrequency, newState.validationError, newState.autoOpenAdmin))
        }
        else {
            setState(State.CommandRunning(newState.orderTemplateID, newState.orderFrequency, true, false, newState.autoOpenAdmin))
        }
    }

    private fun showConfirmDialog(state : State.ConfirmingImmunization) {
        val title = getString(StringIds.massImmConfirmTitle)
        val fragment = ConfirmDialogFragment()
        // The validation error text becomes the dialog message, and the nested dialog's buttons
        // choose the next CommandRunning state.
        fragment.arguments = MessageDialogFragment.createArgsWithBlocking(title, state.validationError, true)
        fragment.show(childFragmentManager, ConfirmDialogFragment::class.java.name)
    }

    private fun onCommandFinished(command: Command<out CreateAndSignMassImmOrder.Request, out CreateAndSignMassImmOrder.Response>) {
        LoadingIndicator.hide(this)
        this.response = command.response
        val response = command.response
        // Checked in order: a command error gives Done(false), a null response gives Done(true), a
        // non-empty error opens the error dialog with a null title or text shown as "", and only
        // an error-free response with shouldContinueToAdministration moves on to administration.
        val newState = when {
            command.hasError() -> State.Done(false)
            response == null -> State.Done()
            !response.error.isNullOrEmpty() -> State.DialogDisplayed(response.errorTitle ?: "", response.error ?: "")
            response.shouldContinueToAdministration -> State.ContinueToAdministration
            else -> State.Done()
        }

        setState(newState)
    }

    private fun confirmImmunization(state : State.ConfirmingImmunization, shouldOrder : Boolean) {
        // Reached only from the confirmation dialog, so shouldFileALT is always true here, while
        // the unconfirmed path from routeToPreparing passes false.
        setState(State.CommandRunning(state.orderTemplateID, state.orderFrequency, shouldOrder, true, state.autoOpenAdmin))
    }

    private fun runCommand(state : State.CommandRunning) {
        // Avoids stacking a second indicator when one is already showing for the activity.
        if (!LoadingIndicator.isShowing(activity)) {
            LoadingIndicator.show(this)
        }

        val critRes = activity as? PatientContext
        if (critRes != null) {
            // The flag passed here is the inverse of shouldOrder; the listener hands the finished
            // command to onCommandFinished, which hides the indicator and picks the next state.
            CreateAndSignMassImmOrder.createAndSign(this, epicConnection, critRes, state.orderTemplateID, state.orderFrequency, !state.shouldOrder, state.shouldFileALT, state.autoOpenAdmin, object : CommandListener<CreateAndSignMassImmOrder.Request, CreateAndSignMassImmOrder.Response> {
                override fun commandDidFinish(owner: CommandOwner, command: Command<out CreateAndSignMassImmOrder.Request, out CreateAndSignMassImmOrder.Response>) {
                    onCommandFinished(command)
                }
            })
        }
        else {
            // Without a PatientContext activity there is no patient to order for, so the flow ends
            // instead of leaving the spinner up.
            setState(State.Done())
        }
    }

    override fun onConfirm(dialog: ErrorDialogFragment) {
        // Dismissing the error dialog finishes the flow.
        setState(State.Done())
    }

    override fun onNavigationChangeRequested(navigationState: NavigationState?): Boolean {
        // Only while moving to administration, and only for the mass immunization screen, does the
        // base class decide; every other request is allowed. launchMassImmunization sets Done only
        // after the launch call returns, so a request raised during that call still sees
        // ContinueToAdministration.
        if (state is State.ContinueToAdministration) {
            val menuEntry = navigationState?.screen?.menuEntry
            if (menuEntry == MenuEntry.MassImmunization) {
                val shouldContinue = super.onNavigationChangeRequested(navigationState)
                return shouldContinue
            }
        }

        return true
    }

    private fun launchMassImmunization() {
        val critRes = activity as? PatientContext
        if (critRes != null) {
            // This worker is passed along and serves as the DeepLinks.ParamsSource through
            // getParams.
            DeepLinks.launchActivityOrPush(context, MenuEntry.MassImmunization, critRes.patient.getID(), critRes.encounter.getDAT(), OpenPatientSource.Unspecified, this, true)
        }

        // Done is set whether or not the activity is a PatientContext, so the worker always
        // removes itself after this step.
        setState(State.Done())
    }

    override fun onPause() {
        super.onPause()
        // The indicator is hidden on every pause, even while a command is still running.
        LoadingIndicator.hide(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }

    /**
     * Example: orderID "123" with adminLine "0" gives openOrder=123 and autoGoBack=0; adminLine
     * "2" gives openAdmins=123_2 and autoGoBack=1. No response, or an empty orderID or adminLine,
     * yields an empty map. LinkedHashMap keeps keys in insertion order.
     */
    override fun getParams(): LinkedHashMap<String, String> {
        val params = LinkedHashMap<String, String>()
        val orderId = response?. orderID
        if (!orderId.isNullOrEmpty()) {
            val adminLine = response?.adminLine
            if (!adminLine.isNullOrEmpty()) {
                if (adminLine == "0") {
                    params["openOrder"] = orderId
                    params["autoGoBack"] = "0"
                }
                else {
                    params["openAdmins"] = "${orderId}_${adminLine}"
                    params["autoGoBack"] = "1"
                }

            }
        }

        return params
    }

    /**
     * One value per step of the flow, parcelable so it can travel in the fragment arguments; Done
     * carries shouldRefresh, true unless the command reported an error.
     */
    sealed class State : Parcelable {
        @Parcelize
        object Idle : State()
        @Parcelize
        data class PreparingToRun(val orderTemplateID : String, val orderFrequency : String, val validationError : String, val autoOpenAdmin : Boolean) : State()
        @Parcelize
        data class DialogDisplayed(val errorTitle : String, val errorMessage : String) : State()
        @Parcelize
        data class CommandRunning(val orderTemplateID: String, val orderFrequency: String, val shouldOrder: Boolean, val shouldFileALT: Boolean, val autoOpenAdmin: Boolean) : State()
        @Parcelize
        data class ConfirmingImmunization(val orderTemplateID : String, val orderFrequency : String, val validationError : String, val autoOpenAdmin : Boolean) : State()
        @Parcelize
        object ContinueToAdministration : State()
        @Parcelize
        data class Done(val shouldRefresh : Boolean = true) : State()

        // kotlin-parcelize does not run under kotlin-maven-plugin, so State writes itself: the
        // subclass name, then its values in constructor order.
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // CREATOR matches this name against each subclass's class name; a name that matches
            // none decodes as Idle.
            dest.writeString(javaClass.name)
            // Values go in constructor order and CREATOR reads them back by index, so adding a
            // field or subclass needs the same change in both places.
            dest.writeList(when (this) {
                is PreparingToRun -> listOf(orderTemplateID, orderFrequency, validationError, autoOpenAdmin)
                is DialogDisplayed -> listOf(errorTitle, errorMessage)
                is CommandRunning -> listOf(orderTemplateID, orderFrequency, shouldOrder, shouldFileALT, autoOpenAdmin)
                is ConfirmingImmunization -> listOf(orderTemplateID, orderFrequency, validationError, autoOpenAdmin)
                is Done -> listOf(shouldRefresh)
                is Idle, is ContinueToAdministration -> listOf()
            })
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<State> {
                override fun createFromParcel(source: Parcel): State {
                    val name = source.readString()
                    val v = source.readArrayList(State::class.java.classLoader)!!
                    // Positional casts must match writeToParcel; for example, CommandRunning reads
                    // two strings and then three booleans from indexes 0 to 4.
                    return when (name) {
                        PreparingToRun::class.java.name -> PreparingToRun(v[0] as String, v[1] as String, v[2] as String, v[3] as Boolean)
                        DialogDisplayed::class.java.name -> DialogDisplayed(v[0] as String, v[1] as String)
                        CommandRunning::class.java.name -> CommandRunning(v[0] as String, v[1] as String, v[2] as Boolean, v[3] as Boolean, v[4] as Boolean)
                        ConfirmingImmunization::class.java.name -> ConfirmingImmunization(v[0] as String, v[1] as String, v[2] as String, v[3] as Boolean)
                        Done::class.java.name -> Done(v[0] as Boolean)
                        ContinueToAdministration::class.java.name -> ContinueToAdministration
                        else -> Idle
                    }
                }

                override fun newArray(size: Int): Array<State?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Confirmation dialog for a non-blank validation error; each button dismisses it and reruns
     * the command through the worker, which must still be in ConfirmingImmunization or the cast
     * fails.
     */
    class ConfirmDialogFragment : MessageDialogFragment<Any>() {
        override fun configureBuilder(builder: AlertDialog.Builder) {
            builder.setPositiveButton(getString(StringIds.massImmConfirmPositive)) { _, _ ->
                dismiss()
                // The positive button passes shouldOrder false and the negative button passes
                // true; confirmImmunization sets shouldFileALT true in both cases.
                findCallbackFragment().confirmImmunization(findCallbackFragment().state as State.ConfirmingImmunization, false)
            }

            builder.setNegativeButton(getString(StringIds.massImmConfirmNegative)) { _, _ ->
                dismiss()
                findCallbackFragment().confirmImmunization(findCallbackFragment().state as State.ConfirmingImmunization, true)
            }
        }

        override fun applyTitle(builder: AlertDialog.Builder?) {
            val customTitleView = LayoutInflater.from(activity).inflate(ResourceIds.dialogCustomTitle, null) as TextView
            // A null title shows as an empty custom title rather than falling back to the
            // builder's default.
            customTitleView.text = title ?: ""
            builder?.setCustomTitle(customTitleView)
        }

        private fun findCallbackFragment() : CreateMassImmunizationOrderWorkerFragment {
            val f: CreateMassImmunizationOrderWorkerFragment = FragmentUtils.findCallback(this, CreateMassImmunizationOrderWorkerFragment::class.java)
            return f
        }
    }

}
