/*
 * Runs a wizard as a sequence of steps inside a fragment, holding the current step in step and
 * running it through executeCurrentStep. The Canceled and Completed steps report back to a
 * WizardHost, found when the fragment is attached, and say whether the wizard was canceled.
 * onResume starts the wizard only once, and that guard, fileToken and the current step are saved
 * and restored when the fragment is recreated. Three nested alert dialogs look up the enclosing
 * wizard and send their button presses back to it.
 */
package app.wizard

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment
import com.brivitra.haiku.android.util.FragmentUtils

abstract class WizardFragment : HaikuFragment<Any, Any>(), WizardCallbacks, WizardLifecycle, StatusSection {

	/**
	 * Anyone can read it, but only subclasses can set it, and it is kept across recreation in
	 * onSaveInstanceState.
	 */
	var fileToken: String? = null
        get() = field
        protected set
	/**
	 * The token a finished wizard hands back to its host, e.g. the diagnosis file token that order
	 * filing continues with.
	 */
	var resultToken: String? = null
        protected set
	/**
	 * Stored with putSerializable, so each step value has to be Serializable. The enum constants
	 * below are. Start does nothing when run.
	 */
	protected var step: WizardStep<*> = DefaultStep.Start

	/**
	 * Null outside onAttach to onDetach, and then notifyHost does nothing.
	 */
	private var host: WizardHost? = null
	protected var flow: WizardFlow? = null
	/**
	 * True until the first onResume. It is restored from saved state, so a recreated fragment does
	 * not start the wizard again.
	 */
	private var shouldStartWizard: Boolean = true

	/**
	 * Each constant supplies its own executeStep, and the base class dispatches to it by equality
	 * in executeCurrentStep.
	 */
	enum class DefaultStep constructor(override val step: String) : app.wizard.WizardStep<WizardFragment> {

		Start("Start") {
			override fun executeStep(wizard: WizardFragment) {
			}
		},
		Canceled("Canceled") {
			override fun executeStep(wizard: WizardFragment) {
				// Reports canceled = true, while Completed reports false.
				wizard.notifyHost(true)
			}
		},
		Completed("Completed") {
			override fun executeStep(wizard: WizardFragment) {
				wizard.notifyHost(false)
			}
		};

		abstract override fun executeStep(wizard: WizardFragment)

		companion object {
		}
	}

	open fun notifyHost(canceled: Boolean) {
		host?.onWizardFinished(this, canceled)
	}

	open fun resumeWizard() {
		if (canExecuteStep()) {
			executeCurrentStep()
		}
	}

	open fun disableClicks() {
		findRootView()?.isClickable = false
	}

	open fun executeCurrentStep() {
		// Any step that is not one of the three defaults reaches the else branch and throws, so a
		// wizard with its own steps has to handle them in an override of this method.
		when (step) {
			DefaultStep.Start -> DefaultStep.Start.executeStep(this)
			DefaultStep.Canceled -> DefaultStep.Canceled.executeStep(this)
			DefaultStep.Completed -> DefaultStep.Completed.executeStep(this)
			else -> throw IllegalStateException(
				"Unhandled wizard step ${step.value}"
			)
		}
	}

	open fun enableClicks() {
		findRootView()?.isClickable = true
	}

	open fun showFatalAlert(title: String?, message: String) {
		val dialog = FatalAlertDialog()
		// A null title falls back to the generic error title. The retry and warning alerts do the
		// same with their own titles.
		dialog.arguments = MessageDialogFragment.createArgs(
			title ?: getString(R.string.wizard_error_title),
			message
		)
		dialog.show(childFragmentManager, "WizardFatalAlert")
	}

	open fun showRetryAlert(title: String?, message: String) {
		val dialog = RetryAlertDialog()
		dialog.arguments = MessageDialogFragment.createArgs(
			title ?: getString(R.string.wizard_retry),
			message
		)
		dialog.show(childFragmentManager, "WizardRetryAlert")
	}

	open fun showWarningAlert(title: String?, message: String) {
		val dialog = WarningAlertDialog()
		dialog.arguments = MessageDialogFragment.createArgs(
			title ?: getString(R.string.wizard_warning_title),
			message
		)
		dialog.show(childFragmentManager, "WizardWarningAlert")
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		host = FragmentUtils.findCallbackInHierarchy(this, WizardHost::class.java, false)
	}

	override fun onCreate(state: Bundle?) {
		super.onCreate(state)
		// On first creation state is null, so the defaults stay: start once, no token, step Start.
		if (state != null) {
			shouldStartWizard = state.getBoolean("ShouldStartWizard")
			fileToken = state.getString("FileToken")
			step = state.getSerializable("CurrentStep") as WizardStep<*>
		}
	}

	override fun onDetach() {
		super.onDetach()
		host = null
	}

	override fun onResume() {
		super.onResume()
		// The flag is cleared before startWizard, so a later pause and resume does not start the
		// wizard again.
		if (shouldStartWizard) {
			shouldStartWizard = false
			startWizard()
		}
	}

	override fun onSaveInstanceState(state: Bundle) {
		super.onSaveInstanceState(state)
		state.putBoolean("ShouldStartWizard", shouldStartWizard)
		state.putString("FileToken", fileToken)
		state.putSerializable("CurrentStep", step)
	}

	class FatalAlertDialog : MessageDialogFragment<Any>() {

		override fun configureBuilder(builder: AlertDialog.Builder) {
			val wizard = FragmentUtils.findCallback(this, WizardFragment::class.java)
			builder.setNegativeButton(
				getString(R.string.wizard_ok)
			) { dialog, _ ->
				wizard.notifyHost(true)
				dialog.dismiss()
			}
		}
	}

	class RetryAlertDialog : MessageDialogFragment<Any>() {

		override fun configureBuilder(builder: AlertDialog.Builder) {
			val wizard = FragmentUtils.findCallback(this, WizardFragment::class.java)
			builder.setPositiveButton(
				getString(R.string.wizard_retry)
			) { dialog, _ ->
				wizard.retryStep()
				dialog.dismiss()
			}
			builder.setNegativeButton(
				getString(R.string.wizard_cancel)
			) { dialog, _ ->
				wizard.notifyHost(true)
				dialog.dismiss()
			}
		}
	}

	class WarningAlertDialog : MessageDialogFragment<Any>() {

		override fun configureBuilder(builder: AlertDialog.Builder) {
			val wizard = FragmentUtils.findCallback(this, WizardFragment::class.java)
			// Dismissing a warning goes on with the current step.
			builder.setNegativeButton(
				getString(R.string.wizard_ok)
			) { dialog, _ ->
				wizard.executeCurrentStep()
				dialog.dismiss()
			}
		}
	}
}
