package app.wizard

/**
 * What a concrete wizard does when WizardFragment starts it (once, on its first resume) and when
 * the user asks to retry the failed step.
 */
interface WizardCallbacks {

	fun startWizard()

	fun retryStep() {}
}
