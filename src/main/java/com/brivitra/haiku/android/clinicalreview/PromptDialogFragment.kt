/*
 * Builds an alert dialog from a PromptEntity that newArgs stores in the arguments under the
 * "Prompt" key. Up to three of its actions become buttons, and clicks go to the subclass's
 * onPromptActionClicked. Touching outside does not cancel the dialog. The back key is sent to
 * onCancelRequested, which dismisses by default.
 */
package com.brivitra.haiku.android.clinicalreview

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptActionEntity
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity

/**
 * [PromptDialogFragment] is an alert dialog that allows up to three arbitrary actions to be specified
 */
abstract class PromptDialogFragment : SecureFragment<Any?>() {
	private lateinit var prompt: PromptEntity

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Requires arguments made by newArgs; if they are missing, this throws.
		val args = arguments!!
		prompt = args.getSerializable("Prompt") as PromptEntity
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): AppCompatDialog {
		val builder = AlertDialog.Builder(activity!!)
		builder.setTitle(prompt.Title)
		builder.setMessage(prompt.Message)

		// The buttons are filled in order. With two actions, the first is positive, the second is
		// negative and there is no neutral button. A fourth or later action is ignored.
		val actions = prompt.Actions
		if (actions.isNotEmpty()) {
			builder.setPositiveButton(actions[0].Text, createButtonListener(prompt, actions[0]))
		}
		if (actions.size > 1) {
			builder.setNegativeButton(actions[1].Text, createButtonListener(prompt, actions[1]))
		}
		if (actions.size > 2) {
			builder.setNeutralButton(actions[2].Text, createButtonListener(prompt, actions[2]))
		}
		val dialog = builder.create()
		dialog.setCanceledOnTouchOutside(false)
		dialog.setOnKeyListener(keyListener)
		return dialog
	}

	private fun createButtonListener(prompt: PromptEntity, action: PromptActionEntity): DialogInterface.OnClickListener {
		return DialogInterface.OnClickListener { _, _ -> onPromptActionClicked(prompt, action) }
	}

	private val keyListener: DialogInterface.OnKeyListener = object : DialogInterface.OnKeyListener {
		override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
			// onKey receives both the press and the release, so onCancelRequested runs only on
			// the release.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.action == KeyEvent.ACTION_UP) onCancelRequested()
				// True is returned for both the press and the release, so the default back
				// handling never cancels the dialog on its own.
				return true
			}
			return false
		}
	}

	/**
	 * [onCancelRequested] allows a more specific implementation to customize their handling for canceling the dialog
	 */
	protected open fun onCancelRequested() {
		dismiss()
	}

	protected abstract fun onPromptActionClicked(prompt: PromptEntity, action: PromptActionEntity)

	companion object PromptArgsFactory {
		@JvmStatic
		fun newArgs(prompt: PromptEntity): Bundle {
			return Bundle().apply {
				// This key must match the one read in onCreate.
				putSerializable("Prompt", prompt)
			}
		}
	}
}
