/*
 * A check-PIN screen that labels its action as switching user and shows the stored username, or
 * empty text when none is stored.
 */
package com.brivitra.haiku.android.checkpin

import com.brivitra.haiku.android.R
import com.brivitra.haiku.android.authentication.LoginActivity
import com.brivitra.login.subsequentauth.CheckPinInfoStore

class SwitchUserFragment : CheckPinFragment() {

    override fun getSwitchUserLabel(): String {
        return getString(R.string.switch_user)
    }

    override fun getProfileName(): String? {
        return CheckPinInfoStore.factory.create(context!!, haikuActivity.currentEnvironment!!).username ?: ""
    }
  
    /**
     * Retrying clears the login notice, invalidates the token, then navigates back.
     */
    override fun onRetry() {
        (activity as LoginActivity).showLoginNotice(null)
        invalidateToken()
        goBack()
    }

   }
