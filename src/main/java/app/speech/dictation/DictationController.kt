/*
 * Defines the shared base for dictation front ends built on a SpeechSession. Construction
 * initializes the session, attachToActivity connects it, and subclasses supply the view, the stop
 * action and the per-field handling. enableEditTexts walks a view tree and hands each EditText to
 * the subclass hook. showErrorDialog shows a session error through the nested dialog fragment,
 * which receives the message in its arguments.
 */
package app.speech.dictation

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.speech.R
import app.speech2.SpeechSession

abstract class DictationController protected constructor(
        protected val session: SpeechSession
) {
    private var sendOnlyComplete = false

    /**
     * Runs during construction, so every subclass gets a session that is already initialized.
     */
    init {
        session.initialize()
    }

    private var eagerFinalization = true

    fun attachToActivity(activity: Activity) {
        session.connectIfPermitted(activity)
    }

    abstract val rootView: View

    abstract fun usesPartialResults(): Boolean

    abstract fun usesSpeechEdit(): Boolean

    abstract fun createView(activity: FragmentActivity, layoutId: Int): View

    abstract fun stopDictation()

    protected abstract fun onEditText(editText: EditText, enabled: Boolean)

    protected fun showErrorDialog(activity: FragmentActivity, error: String) {
        val dialog = ErrorDialogFragment()
        val args = Bundle()
        args.putString("STTErrorMessage", error)
        dialog.arguments = args
        dialog.show(activity.supportFragmentManager, "javaClass")
    }

    /**
     * Recurses depth-first into nested ViewGroups, so an EditText at any depth reaches onEditText
     * with enabled set to true; a view that is not a group is ignored.
     */
    fun enableEditTexts(view: View) {
        if (view !is ViewGroup) {
            return
        }
        val len = view.childCount
        for (i in 0 until len) {
            val child = view.getChildAt(i)
            if (child is ViewGroup) {
                enableEditTexts(child)
            }
            if (child is EditText) {
                onEditText(child, true)
            }
        }
    }

    val isSendOnlyComplete: Boolean
        get() = sendOnlyComplete

    val isEagerFinalization: Boolean
        get() = eagerFinalization

    class ErrorDialogFragment : DialogFragment() {
        private lateinit var message: String

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The arguments and the message under the key showErrorDialog uses must both be
            // present; if either is missing, this line throws.
            val args = arguments!!
            message = args.getString("STTErrorMessage") as String
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return AlertDialog.Builder(context)
                    .setMessage(getString(R.string.speech_error_message, message))
                    .setPositiveButton(R.string.ok, null)
                    .create()
        }
    }
}
