/*
 * Runs a single web-form sign-in step. It first fetches the form settings from the server, then
 * opens the form in a separate activity, and finally sends the returned SAML response back to the
 * server to be validated. The fragment itself is passed as the listener to both commands, so
 * results arrive through its callbacks. Three fields hold the progress between these stages, and
 * they are saved to and restored from the instance state bundle.
 */
package com.brivitra.authentication.fragment

import android.content.Intent
import android.os.Bundle
import com.brivitra.authentication.LayoutIds
import com.brivitra.authentication.AuthenticationResources
import com.brivitra.authentication.command.GetWebFormAuthSettingsCommand
import com.brivitra.authentication.command.GetWebFormAuthSettingsListener
import com.brivitra.authentication.command.ValidateWebFormAuthCommand
import com.brivitra.authentication.command.WebFormAuthListener
import com.brivitra.authentication.command.WebFormAuthSettings
import com.brivitra.authentication.saml.SamlResponse
import com.brivitra.authentication.saml.WebFormRequest
import com.brivitra.haiku.android.infrastructure.fragments.ConfirmDialogFragment
import com.brivitra.util.Base64Codec

class WebFormAuthFragment : BaseAuthenticationFragment(), GetWebFormAuthSettingsListener, WebFormAuthListener, ConfirmDialogFragment.ConfirmListener {

    companion object {
        private const val REQUEST_WEB_FORM_ACTIVITY: Int = 2748
    }

    /**
     * Set before the settings fetch starts, so repeated updateButtons calls send only one request.
     * showError5 clears it when this is not the current device, which lets a later call fetch
     * again.
     */
    private var loadedSettings: Boolean = false
    /**
     * Blocks a second validation request while one is pending. Only onAuthError clears it.
     */
    private var validatingLogin: Boolean = false
    /**
     * Holds the settings only between onSettingsReceived and launchWebForm.
     */
    private var settings: WebFormAuthSettings? = null


    override fun getLayoutResource(): Int {
        return LayoutIds.fragmentWebFormAuth
    }

    override fun getTitleResource(): Int {
        return AuthenticationResources.webFormAuthTitle
    }

    override fun getMaxAttempts(): Int {
        return 1
    }

    /**
     * onResume hides the accept bar, so nothing is expected to call this method.
     */
    override fun onContinue() {
        throw UnsupportedOperationException("There should be no accept button for this.")
    }
	
	override fun onAuthenticatingChanged(authenticating: Boolean) {
	}

    /**
     * Closing the error dialog counts as a failed attempt with no extra message.
     */
    override fun onConfirm(dialog: ConfirmDialogFragment) {
        onAttemptFailed(null)
    }
	
	override fun onAuthSuccess(empId: String) {
		workflow.setEmpId(empId)
		completeDevice()
		enableFallback()
	}
	
	/**
	 * When showDialog is false, the failure is reported straight away. When it is true, the
	 * failure is reported once the dialog is confirmed, through onConfirm.
	 */
	override fun onAuthError(errorMessage: String, showDialog: Boolean) {
		this.validatingLogin = false
		
		if (!showDialog) {
			onAttemptFailed(errorMessage)
		} else {
			showErrorDialog(errorMessage, showDialog)
		}
	}
	
    override fun onRetry(errorMessage: String) {
        //Not used
    }

    override fun onSettingsReceived(settings: WebFormAuthSettings) {
        this.settings = settings

        this.expandIfCurrent()
        this.hideBottomProgress()

        if (isCurrentDevice) {
            launchWebForm(settings)
        }
    }

    /**
     * Pending settings are launched first. Otherwise settings are fetched only once. For example,
     * the first call fetches and returns true, and a call made before the response arrives returns
     * false.
     */
    override fun updateButtons(): Boolean {
        super.updateButtons()

        if (settings != null && !isInactive()) {
            launchWebForm(settings!!)
            return false
        }

        if (loadedSettings) {
            return false
        }

        loadedSettings = true

        val attemptCount: Int = workflow.attemptCount
        val loginId: String = workflow.loginId ?: ""

        GetWebFormAuthSettingsCommand.INSTANCE.fetch(epicConnection, attemptCount, loginId, deviceId, this)

        return true
    }

    override fun showError5(errorMessage: String) {
        if (isCurrentDevice) {
            failWithMessage(errorMessage)
        } else {
            loadedSettings = false
        }
    }

    /**
     * Codes from other requests go to the superclass. Result codes not listed below are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_WEB_FORM_ACTIVITY) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        when (resultCode) {
            3567 -> {
                // An absent extra, or one that is not a SamlResponse, is treated as a failed
                // attempt.
                val samlResponse: SamlResponse? = (data?.getSerializableExtra("AuthResponse"))  as? SamlResponse
                if (samlResponse == null) {
                    onAttemptFailed(null)
                    return
                }

                validateWebFormAuth(samlResponse)
            }
            2766 -> {
                skipDevice()
            }
            2730 -> {
                failWithMessage(null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If there is no saved bundle, the flags fall back to false and settings to null.
        loadedSettings = savedInstanceState?.getBoolean("LoadedWebFormSettings") ?: false
        validatingLogin = savedInstanceState?.getBoolean("ValidatingWebFormSuccess") ?: false
        settings = savedInstanceState?.getSerializable("WebFormSettings") as? WebFormAuthSettings
    }

    override fun onResume() {
        super.onResume()

        setAcceptBarVisible(false)
    }
	
	override fun onDestroyView() {
		super.onDestroyView()
	}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("LoadedWebFormSettings", loadedSettings)
        outState.putBoolean("ValidatingWebFormSuccess", validatingLogin)
        outState.putSerializable("WebFormSettings", this.settings)
    }

    private fun launchWebForm(settings: WebFormAuthSettings) {
        val webFormRequest = WebFormRequest.create(settings);
        // context!! throws if the fragment is detached.
        startActivityForResult(WebFormAuthActivity.Companion.createIntent(context!!, webFormRequest.url.toString()), REQUEST_WEB_FORM_ACTIVITY)
        // Clearing the settings keeps a later updateButtons call from opening the form again.
        this.settings = null
    }

    private fun validateWebFormAuth(samlResponse: SamlResponse) {
        if (validatingLogin) {
            return
        }

        validatingLogin = true
		startAuthenticating()

        // The XML is encoded as UTF-8 and then Base64 before it is sent. The attempt count is
        // passed as a string.
        val xmlBytes: ByteArray = samlResponse.xml.toByteArray(Charsets.UTF_8)
        val xml: String = Base64Codec.encode(xmlBytes)
        val loginId: String = workflow.loginId ?: ""
        val attemptCount: String = workflow.attemptCount.toString()
        val isSecureLogin: Boolean = isSecureLoginEnabled()

        ValidateWebFormAuthCommand.INSTANCE.validateWebFormAuth(epicConnection, loginId, attemptCount, deviceId, isSecureLogin, xml, this)
    }

    private fun isSecureLoginEnabled(): Boolean {
        return workflow.isLoginValid()
    }

    private fun showErrorDialog(errorMessage: String, showTitle: Boolean) {
        // The dialog gets a title only when showTitle is true.
        val title: String? = if (showTitle) getString(getTitleResource()) else null
        ConfirmDialogFragment.show(childFragmentManager, title, errorMessage)
    }
}
