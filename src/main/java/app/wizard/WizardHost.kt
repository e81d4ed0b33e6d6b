package app.wizard

/**
 * Implemented by the activity or fragment that shows a wizard; WizardFragment finds it on attach
 * and tells it when the wizard ends.
 */
interface WizardHost {

	fun onWizardFinished(wizard: WizardFragment, canceled: Boolean)
}
