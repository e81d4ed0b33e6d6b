package app.wizard

/**
 * Asked by WizardFragment before it runs the current step: false holds the wizard where it is.
 */
interface WizardLifecycle {

	fun canExecuteStep(): Boolean
}
