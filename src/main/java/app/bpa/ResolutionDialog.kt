/*
 * Builds a message dialog that offers one BPA resolution action and passes the chosen action to
 * the fragment host's onResolutionSelected. newInstance only builds the argument Bundle, which the
 * caller must attach to a dialog instance. configureBuilder later reads the action back from those
 * arguments.
 */
package app.bpa

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment

class ResolutionDialog : MessageDialogFragment<ResolutionDialog.Listener>() {
    companion object {
        @JvmStatic
        fun newInstance(
            errorMessage: String,
            resolution: BpaFragment.BpaAction
        ): Bundle {
            val args = MessageDialogFragment.createArgs(null, errorMessage)
            args.putSerializable("Resolution", resolution)
            return args
        }
    }

    interface Listener {
        fun onResolutionSelected(resolution: BpaFragment.BpaAction)
    }
    override fun configureBuilder(builder: AlertDialog.Builder) {
        val action = requireArguments().getSerializable("Resolution") as BpaFragment.BpaAction
        // The neutral button reports the action read from the arguments, then dismisses the
        // dialog.
        builder.setNeutralButton(R.string.bpa_resolution) { di, which ->
            this.fragmentHost.onResolutionSelected(action)
            di.dismiss()
        }
    }

    override fun applyTitle(builder: AlertDialog.Builder) {
        builder.setTitle(R.string.bpa_title)
    }
}
