package app.wizard

import com.brivitra.util.ValueHolder

/**
 * The section of a flow that a wizard is in, found by its number (EnumUtil.findByValue).
 */
interface WizardFlow : ValueHolder<Int> {

	val intValue: Int

	override fun getValue(): Int = intValue
}
