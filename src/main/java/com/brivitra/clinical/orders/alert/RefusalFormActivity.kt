/*
 * Runs the refusal form as a screen that hands a result back to its caller. createIntent packs a
 * patient id and a RefusalForm.Info into the intent, and onCreateHook reads them back and shows
 * RefusalFormFragment with that info. The fragment reports back through RefusalFormListener. On
 * confirm, the logging info goes back with RESULT_OK; on cancel, RESULT_CANCELED is set with no
 * data. Both paths finish the activity.
 */
package com.brivitra.clinical.orders.alert

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brivitra.android.TitleValue
import com.brivitra.clinical.orders.command.RefusalForm
import com.brivitra.haiku.android.HaikuActivity
import com.brivitra.haiku.android.infrastructure.HaikuApplication
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener

class RefusalFormActivity : HaikuActivity(), RefusalFormFragment.RefusalFormListener {

    override fun onCreateHook(savedInstanceState: Bundle?) {
        super.onCreateHook(savedInstanceState)
        // A missing or wrongly typed RefusalInfo extra throws here, so no form is shown without
        // data.
        val info = intent.getSerializableExtra("RefusalInfo") as? RefusalForm.Info
                ?: throw IllegalArgumentException("RefusalFormActivity must be started with intent containing refusal form info")
        // The clipboard listener is bound to the activity lifecycle and is added only when a
        // PatientId extra is present.
        intent.getStringExtra("PatientId")?.also {
            lifecycle.addObserver(ClipboardListener({it}, (application as HaikuApplication).clipboardHelper))
        }
        showFragment(RefusalFormFragment::class.java) { transaction -> transaction.withArguments(RefusalFormFragment.FragmentArgsFactory.createArguments(info)) }
    }

    override fun onRefusalConfirmed(loggingInfo: RefusalForm.LoggingInfo) {
        val data = Intent().apply {
            // Callers must read the result under this key.
            putExtra("RefusalLoggingInfo", loggingInfo)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onRefusalCancelled() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun getMissingTitle() = TitleValue.EMPTY
    override fun getMissingSubtitle() = TitleValue.BLANK

    companion object IntentLauncher {
        fun createIntent(packageContext: Context?, patientId: String, refusalInfo: RefusalForm.Info): Intent {
            return Intent(packageContext, RefusalFormActivity::class.java).apply {
                putExtra("PatientId", patientId)
                putExtra("RefusalInfo", refusalInfo)
            }
        }
    }
}
