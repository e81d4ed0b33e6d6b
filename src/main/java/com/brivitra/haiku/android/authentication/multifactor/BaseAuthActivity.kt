package com.brivitra.haiku.android.authentication.multifactor

import com.brivitra.haiku.android.HaikuActivity
import com.brivitra.haiku.android.infrastructure.HaikuApplication

abstract class BaseAuthActivity : HaikuActivity() {

    override fun isRoverBuild(): Boolean {
        return false
    }

    override fun getAppBarLayoutId(): Int {
        return 0
    }

    override fun isSessionRequired(): Boolean {
        return false
    }

    // Shuttles multiFactor data back through the login activity.
    protected fun relaunchWithLogin(loginID: String, successToken: String) {
        // The connection is marked unauthenticated before the app relaunches with the login ID and
        // token.
        epicConnection.didBecomeUnauthenticated(false)

        // Throws if the package has no launch intent; the extras carry the login ID and success
        // token to it.
        val intent = application.packageManager.getLaunchIntentForPackage(application.baseContext.packageName)!!
        intent.putExtra("multiFactor.loginID", loginID)
        intent.putExtra("multiFactor.successToken", successToken)
        application.startActivity(intent)
    }

    /**
     * Ends the multi-factor workflow, optionally logging out and finishing the activity.
     */
    protected open fun finishWorkflow(logout: Boolean, finishActivity: Boolean = true) {
        // Clean up authentication
        if (logout) {
            (application as HaikuApplication).logout()
        }

        // Finish the activity
        if (finishActivity) {
            // finishActivity defaults to true, and every call shown passes logout as true.
            finish()
        }
    }

}
