/*
 * Shows a confirmation dialog that names a user and passes the user's yes or no answer to the host
 * activity. newDialog puts the username in the arguments, and onAttach takes the host as the
 * callback. onCreateDialog then reads the username back and wires each button to that callback.
 */
package com.brivitra.login.biometric

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.brivitra.android.EpicCompatActivity
import com.brivitra.login.BiometricStrings

class BiometricAuthDialog : EpicCompatActivity() {

    private lateinit var _callback: FingerprintCallback

    /**
     * Throws ClassCastException unless the host activity implements FingerprintCallback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity receives the user's choice
        _callback = activity as FingerprintCallback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialog = AlertDialog.Builder(context)

        alertDialog.setTitle(BiometricStrings.dialogTitle)
        // The arguments bundle must already exist, as newDialog sets it, so a dialog built any
        // other way throws here.
        alertDialog.setMessage(getString(BiometricStrings.dialogMessage, arguments!!.get("username")))

        alertDialog.setPositiveButton(
            BiometricStrings.positiveButton
        ) { _, _ -> _callback.onStateChanged(true) }
        alertDialog.setNegativeButton(BiometricStrings.negativeButton
        ) { _, _ -> _callback.onStateChanged(false) }
        // Together with the outside-touch setting below, this leaves the two buttons as the only
        // way to close the dialog.
        alertDialog.setCancelable(false)

        val dialog = alertDialog.create()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    companion object Factory {
        @JvmStatic
        fun newDialog(username: String): BiometricAuthDialog {
            val dialog = BiometricAuthDialog()
            val bundle = Bundle()
            bundle.putString("username", username)
            dialog.arguments = bundle
            return dialog
        }
    }
}
