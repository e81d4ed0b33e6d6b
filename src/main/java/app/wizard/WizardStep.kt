package app.wizard

import com.brivitra.util.ValueHolder
import java.io.Serializable

/**
 * One step of a wizard. The step's name is its value, the name the server sends; executeStep runs
 * the step on its wizard. Steps are saved with the wizard's state, so they are serializable.
 */
interface WizardStep<T> : ValueHolder<String>, Serializable {

	val step: String

	override fun getValue(): String = step

	fun executeStep(wizard: T)
}
