package app.wizard

import android.view.View

/**
 * The view that a wizard shows its state in; WizardFragment's disableClicks and enableClicks act on it.
 */
interface StatusSection {

	val rootView: View?

	fun findRootView(): View? = rootView
}
