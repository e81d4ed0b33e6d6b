/*
 * Runs a passcode-entry step and returns a success token and login ID to the launching activity.
 * Each resume shows PasscodeEntryFragment with the intent's extras, and a submitted token finishes
 * with RESULT_OK. Back, a reported failure, setWaiting, or stopping while finishing without a
 * result all finish with RESULT_CANCELED. The SignalR subscriber is kept in the application's app
 * state under this class, and signalRService reads it back from there. Finishing refreshes and
 * then clears those subscribers.
 */
package com.brivitra.haiku.android.authentication.otp

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.brivitra.android.EpicApplication
import com.brivitra.android.EpicApplicationContext
import com.brivitra.communication.EpicSettings
import com.brivitra.haiku.android.authentication.multifactor.BaseAuthActivity
import com.brivitra.haiku.android.authentication.multifactor.native2fa.FailedReason
import com.brivitra.haiku.android.authentication.multifactor.native2fa.PasscodeEntryFragment
import com.brivitra.haiku.android.authentication.multifactor.native2fa.TwoFactorFragment
import com.brivitra.haiku.android.authentication.multifactor.native2fa.TwoFactorSignalRListener
import com.brivitra.haiku.android.infrastructure.HaikuApplication
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction
import com.brivitra.haiku.android.signalR.ServiceClient

class OTPAuthenticationActivity : BaseAuthActivity(), TwoFactorFragment.TwoFactorHost {
    /**
     * Set just before finishing with a result so that onStop does not finish a second time with a
     * cancel result. It is restored in onCreateHook from the "WorkflowCompleted" bundle entry.
     */
    private var workflowCompleted = false

    /**
     * Unsubscribes all subscribers from this activity.
     */
    private fun unsubscribeAll() {
        for (subscription in (application as? HaikuApplication)?.appState?.getSubscribers(OTPAuthenticationActivity::class.java) ?: emptyList()) {
            subscription.refreshSubscriptions()
        }
        (application as? HaikuApplication)?.appState?.clearSubscribers(OTPAuthenticationActivity::class.java)
    }

    /**
     * Puts the delivered token and loginID into the result, then finishes this activity and returns
     * {@code RESULT_OK} to the calling activity if both are present, otherwise {@code RESULT_CANCELED}.
     *
     * @param token the 2FA success token
     * @param loginID the login ID
     * @param animated Whether the returning transition should be animated
     */
    private fun finishWithResult(token: String?, loginID: String?, animated: Boolean) {
        // Both values must be non-empty for RESULT_OK. For example, token "abc" with a null
        // loginID gives RESULT_CANCELED, and both extras are still attached even when null.
        val resultCode = if (token.isNullOrEmpty() || loginID.isNullOrEmpty()) Activity.RESULT_CANCELED else Activity.RESULT_OK
        val intent = Intent().putExtra("multiFactor.successToken", token)
                .putExtra("multiFactor.loginID", loginID)
        setResult(resultCode, intent)
        // Set before finishWorkflow runs, so onStop's isFinishing check treats the workflow as
        // done.
        this.workflowCompleted = true
        unsubscribeAll()
        finishWorkflow(false, animated)
    }

    override fun notifyTokenSubmitted(token: String, loginID: String) {
        finishWithResult(token, loginID, true)
    }

    override fun startSignalR(subscriber: ServiceClient) {
        // Only one TwoFactorSignalRListener may be registered under this class. Calling again
        // while one is found throws instead of binding another.
        if (signalRService != null) {
            throw IllegalStateException("Cannot bind more than one Native2FASubscriber.")
        } else {
            (application as HaikuApplication).appState.register(OTPAuthenticationActivity::class.java, subscriber)
            subscriber.bind()
        }
    }

    /**
     * Yields the first registered subscriber that is a TwoFactorSignalRListener. It is null when
     * the application is not a HaikuApplication or when no such subscriber is registered.
     */
    override val signalRService: TwoFactorSignalRListener? get() = (application as? HaikuApplication)?.appState?.getSubscribers(OTPAuthenticationActivity::class.java)?.filterIsInstance<TwoFactorSignalRListener>()?.firstOrNull()

    override fun onCreateHook(bundle: Bundle?) {
        super.onCreateHook(bundle)
        workflowCompleted = bundle?.getBoolean("WorkflowCompleted") ?: false
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Back cancels the workflow and returns to the calling activity.
        setWaiting(true)
    }

    override fun onCreate(bundle: Bundle?) {
        // With no application context yet, this builds a root context whose session timeout comes
        // from the TwoFactorFragment arguments in the intent extras, which must be non-null. It
        // happens before super.onCreate runs.
        if ((application as EpicApplication).epicApplicationContext == null) {
            val settings = EpicSettings(null)
            settings.setSessionTimeout(TwoFactorFragment.fromBundle(intent.extras!!).timeout.toDouble())
            (application as EpicApplication).setApplicationContext(EpicApplicationContext.createRootWithConnection(null, settings))
            (application as HaikuApplication).startSessionTimeout(settings)
        }
        super.onCreate(bundle)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and passes the launching intent's extras through as the fragment's
        // arguments.
        showFragment(PasscodeEntryFragment::class.java, object : FragmentNavigationTransaction.Preparer<PasscodeEntryFragment> {
            override fun prepare(transaction: FragmentNavigationTransaction<PasscodeEntryFragment>) {
                transaction.withArguments(intent.extras)
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Handles finishing that did not go through finishWithResult, so the caller still receives
        // RESULT_CANCELED, without animation.
        if (this.isFinishing && !workflowCompleted) {
            setWaiting(false)
        }
    }

    /**
     * Does not show a waiting state here. Every call ends the workflow with RESULT_CANCELED and
     * null extras.
     */
    override fun setWaiting(animated: Boolean) {
        // return to the calling activity
        finishWithResult(null, null, animated)
    }

    override fun reportFailedReason(failedReason: FailedReason) {
        // return to the calling activity
        setWaiting(true)
    }
}
