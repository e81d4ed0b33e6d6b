/*
 * Drives a two-step sign-in screen: it first waits for approval of a push notification over
 * SignalR, then falls back to, or lets the user advance to, typing a passcode. An OTPErrorPayload,
 * read from saved state or the fragment arguments, supplies the topic, service URLs, tokens and
 * login ID. A serializable ToggleState records whether passcode entry has been shown and whether
 * the first resume has already chosen a mode, so both survive recreation. Approvals and results
 * arrive through the listener callbacks and are passed to the hosting TwoFactorHost, which is
 * looked up on each use. Submitting takes the OAuth token out of the payload, and the validation
 * callbacks may put a token back, with each change saved to OtpErrorPayloadStore.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.brivitra.haiku.android.StringIds
import com.brivitra.haiku.android.ViewIds
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment
import com.brivitra.haiku.android.signalR.ServiceClient
import com.brivitra.haiku.android.util.FragmentUtils
import com.brivitra.haiku.android.util.KeyboardUtils
import com.brivitra.login.multifactor.OTPErrorPayload
import com.brivitra.signalr.Subscription
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL

abstract class TwoFactorFragment :
    HaikuFragment<Any?, Any?>(),
    OtpListener,
    FailedReasonDialog.Listener,
    TwoFactorSignalRListener.Callback {
    /**
     * Its OAuth token is consumed by submitPasscode and restored by the validation callbacks, so
     * it shows whether another submit can run.
     */
    private lateinit var params: OTPErrorPayload

    /**
     * value becomes true once passcode entry is shown; defaultValue becomes true after the first
     * onResume has picked a mode.
     */
    protected lateinit var state: ToggleState
    private lateinit var waitingForAuthLayout: ViewGroup
    private lateinit var tokenEntryLayout: ViewGroup
    private lateinit var passcodeEditText: EditText
    /**
     * Only the most recently scheduled toggle is kept, so that onPause can cancel it.
     */
    private var pendingKeyboardTask: Runnable? = null
    /**
     * Holds the OAuth token taken by the last successful submit, so onValidationError can put it
     * back into the payload.
     */
    private var _accessToken: String = ""

    protected open val accessToken: String
        get() = _accessToken

    val isPasscodeEntryReady: Boolean
        get() = this.state.value

    val isPasscodeEmpty: Boolean
        get() = passcodeEditText.length() == 0

    /**
     * Receives (passcode, OAuth token) after the token has already been cleared from the saved
     * payload.
     */
    protected abstract fun getSubmitAction(): (String, String) -> Unit

    protected abstract fun getLayoutResId(): Int

    open fun onStateRestored(state: ToggleState) {
    }

    open fun onStateReleased(state: ToggleState) {
    }

    /**
     * The toggle runs 100 ms later on the EditText. Weak references let it do nothing if the
     * context or view has been collected meanwhile. Nothing is scheduled when the fragment has no
     * context.
     */
    private fun scheduleKeyboard(show: Boolean) {
        val context = context
        if (context != null) {
            val contextRef = WeakReference(context)
            val editTextRef = WeakReference(passcodeEditText)
            val runnable = KeyboardToggle(contextRef, editTextRef, show)
            passcodeEditText.postDelayed(runnable, 100L)
            pendingKeyboardTask = runnable
        }
    }

    /**
     * Throws if passcode entry was never shown. Returns false for an empty passcode or when the
     * payload holds no token. A second submit therefore returns false until a validation callback
     * restores a token.
     */
    fun submitPasscode(): Boolean {
        if (!isPasscodeEntryReady) {
            throw IllegalStateException("Cannot validate 2FA passcode if we haven't yet advanced to passcode entry.")
        } else {
            val passcode = passcodeEditText.text.toString()
            if (passcode.isEmpty()) {
                return false
            } else {
                KeyboardUtils.hideKeyboard(context, passcodeEditText)
                val oAuthToken = params.getOauthToken()
                if (oAuthToken != null) {
                    params.setOauthToken(null)
                    OtpErrorPayloadStore.INSTANCE.savePayload(haikuApplication, params)
                    getSubmitAction().invoke(passcode, oAuthToken)
                    _accessToken = oAuthToken
                    return true
                } else {
                    return false
                }
            }
        }
    }

    override fun onError(errorMessage: String) {
        scheduleKeyboard(false)
        val title = getString(StringIds.authorization_denied_from_push)
        showErrorDialog(title, errorMessage, FailedReason.DeniedFromPush)
    }

    /**
     * Restores the token consumed by submitPasscode so the user can retry, and uses a default
     * message when none is given.
     */
    override fun onValidationError(errorMessage: String?) {
        params.setOauthToken(this.accessToken)
        OtpErrorPayloadStore.INSTANCE.savePayload(haikuApplication, params)
        val message = errorMessage ?: getString(StringIds.error_validating_passcode)
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * A non-empty new token means a retry is allowed: the token is stored and the message toasted.
     * Without one, the invalid-passcode dialog is shown instead. Either way the field is cleared
     * and the keyboard reopened.
     */
    override fun onValidationFailed(message: String, oauthToken: String?) {
        passcodeEditText.setText("")
        val context = context
        KeyboardUtils.showKeyboard(context, passcodeEditText)
        if (oauthToken != null && oauthToken.isNotEmpty()) {
            params.setOauthToken(oauthToken)
            OtpErrorPayloadStore.INSTANCE.savePayload(haikuApplication, params)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        } else {
            val title = getString(StringIds.error_validating_passcode)
            showErrorDialog(title, message, FailedReason.InvalidPasscode)
        }
    }

    override fun onFailedReason(failedReason: FailedReason) {
        val host = FragmentUtils.findCallback(this, TwoFactorHost::class.java)
        host.reportFailedReason(failedReason)
    }

    override fun onApproved(token: String) {
        scheduleKeyboard(false)
        onTokenReceived(token)
    }

    /**
     * Push approvals also arrive here through onApproved. A payload without a login ID throws
     * rather than reaching the host.
     */
    override fun onTokenReceived(token: String) {
        val loginId: String? = params.getLoginID()
        if (loginId == null) {
            throw IllegalStateException("OTPErrorPayload must always have a LoginID.")
        } else {
            val host = FragmentUtils.findCallback(this, TwoFactorHost::class.java)
            host.notifyTokenSubmitted(token, loginId)
        }
    }

    /**
     * Any status change, with or without a message, switches to passcode entry.
     */
    override fun onStatusChanged(statusMessage: String?) {
        if (statusMessage != null) {
            val context = context
            Toast.makeText(context, statusMessage, Toast.LENGTH_LONG).show()
        }
        showTokenEntry()
    }

    override fun onTimeout() {
        showTokenEntry()
    }

    /**
     * Runs only when no ToggleState was restored from saved state.
     */
    open fun createState(savedInstanceState: Bundle?, topic: Subscription): ToggleState {
        return ToggleState()
    }

    /**
     * Saved state wins over arguments, so token changes made after creation are kept across
     * recreation. onStateRestored runs for both restored and newly created state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var params: OTPErrorPayload? = null
        if (savedInstanceState != null) {
            params = fromBundle(savedInstanceState)
        } else {
            val arguments = arguments
            if (arguments != null) {
                params = fromBundle(arguments)
            }
        }
        this.params = params
            ?: throw NullPointerException("Must have an OTPErrorPayload argument.")
        val restored: ToggleState? =
            if (savedInstanceState != null) {
                // The safe cast gives null for a missing or other-typed entry, which falls through
                // to createState.
                savedInstanceState.getSerializable(STATE_KEY) as? ToggleState
            } else {
                null
            }

        val state: ToggleState
        if (restored == null) {
            val createdState: ToggleState = this.createState(savedInstanceState, buildTopic(this.params))
            state = createdState
        } else {
            state = restored
        }

        this.state = state
        this.onStateRestored(this.state)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(this.getLayoutResId(), container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the onStateRestored call in onCreate.
        onStateReleased(state)
    }

    /**
     * While paused the fragment receives no SignalR callbacks, the typed passcode is discarded and
     * any pending keyboard toggle is cancelled.
     */
    override fun onPause() {
        super.onPause()
        val host = FragmentUtils.findCallback(this, TwoFactorHost::class.java)
        val service = host.signalRService
        service?.setCallback(null)
        passcodeEditText.setText("")
        passcodeEditText.removeCallbacks(pendingKeyboardTask)
        pendingKeyboardTask = null
    }

    /**
     * On the first resume with a complete topic and passcode entry not yet shown, it connects
     * SignalR and stays on the waiting layout. Otherwise it goes straight to passcode entry; for
     * example, key "a" with an empty sub-key gives the empty topic. Later resumes re-enter
     * passcode entry if it was showing, which also reschedules the keyboard.
     */
    override fun onResume() {
        super.onResume()
        val host = FragmentUtils.findCallback(this, TwoFactorHost::class.java)
        val service = host.signalRService
        service?.setCallback(this)
        val topic = buildTopic(params)
        val wasPasscodeEntryReady = state.value
        if (!state.defaultValue) {
            if (hasTopic(topic) && !wasPasscodeEntryReady) {
                connectSignalR()
            } else {
                showTokenEntry()
            }
            state.defaultValue = true
        } else if (tokenEntryLayout.visibility == View.VISIBLE || wasPasscodeEntryReady) {
            showTokenEntry()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key as toBundle, so fromBundle reads both saved state and arguments.
        outState.putSerializable("OTPErrorPayload", params)
        outState.putSerializable(STATE_KEY, state)
    }

    /**
     * Each required view is looked up by ID, and a missing one throws IllegalStateException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        waitingForAuthLayout = view.findViewById(ViewIds.TwoFactorWaitingLayout)
            ?: throw IllegalStateException(
                "${TwoFactorFragment::class.java.simpleName} instances must have a ViewGroup reserved for the push notification workflow."
            )

        tokenEntryLayout = view.findViewById(ViewIds.TwoFactorTokenEntryLayout)
            ?: throw IllegalStateException(
                "${TwoFactorFragment::class.java.simpleName} instances must have a ViewGroup reserved for the token entry workflow."
            )

        passcodeEditText = view.findViewById(ViewIds.TwoFactorPasscodeEditText)
            ?: throw IllegalStateException(
                "${TwoFactorFragment::class.java.simpleName} instances must have an EditText for accepting user input for their passcode."
            )

        // setOnClickListener returns Unit, so the elvis branch runs only when the button is
        // absent.
        view.findViewById<Button?>(ViewIds.TwoFactorAdvanceButton)?.setOnClickListener {
            showTokenEntry()
        } ?: throw IllegalStateException(
            "${TwoFactorFragment::class.java.simpleName} instances must have a button allowing a user to advance from the push notification workflow to the token entry workflow."
        )

        // The event is null for IME actions, and a hardware Enter sends both down and up events.
        // Submitting only on null or ACTION_UP therefore submits once. The listener always
        // consumes the action.
        passcodeEditText.setOnEditorActionListener { _, _, event ->
            if (event == null || event.action == KeyEvent.ACTION_UP) {
                submitPasscode()
            }
            true
        }
    }

    /**
     * Stops the host's waiting indicator first. The dialog's choice comes back through
     * onFailedReason.
     */
    private fun showErrorDialog(title: String, message: String, reason: FailedReason) {
        val host = FragmentUtils.findCallback(this, TwoFactorHost::class.java)
        host.setWaiting(false)

        FailedReasonDialog.FACTORY.show(childFragmentManager, reason, title, message)
    }

    /**
     * Does nothing if the host already runs a service for this topic. The URL is checked through
     * java.net.URL, and a malformed one drops to passcode entry. The OAuth token must be present
     * here, or the non-null assertion throws.
     */
    private fun connectSignalR() {
        val topic = buildTopic(params)
        val host = FragmentUtils.findCallback(this, TwoFactorHost::class.java)
        val existingService = host.signalRService
        if (existingService == null || !existingService.isTopic(topic)) {
            var signalRUrl: String
            try {
                val rawUrl = params.getSignalRServiceUrl()
                signalRUrl = URL(rawUrl).toString()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                showTokenEntry()
                return
            }

            val signalRToken = params.getSignalRAccessToken() ?: ""
            val clientId = params.getEventServiceClientID()
            val eventToken = params.getEventServiceAccessToken()
            val authToken = params.getOauthToken()!!

            val signalR =
                TwoFactorSignalRListener(
                    haikuApplication,
                    topic,
                    signalRUrl,
                    signalRToken,
                    clientId,
                    eventToken,
                    authToken
                )

            signalR.setCallback(this)
            host.startSignalR(signalR)
        }
    }

    /**
     * Setting state.value allows submitPasscode and makes later resumes return to this mode.
     */
    private fun showTokenEntry() {
        state.value = true
        tokenEntryLayout.visibility = View.VISIBLE
        waitingForAuthLayout.visibility = View.GONE
        passcodeEditText.requestFocus()
        scheduleKeyboard(true)
        onTokenEntryShown()
    }

    protected open fun onTokenEntryShown() {}

    // Shows or hides the keyboard for the passcode field, unless the context or view is gone by then.
    private class KeyboardToggle(
        private val contextRef: WeakReference<Context>,
        private val editTextRef: WeakReference<EditText>,
        private val show: Boolean
    ) : Runnable {
        override fun run() {
            val context = contextRef.get()
            val editText = editTextRef.get()
            if (context != null && editText != null) {
                if (show) {
                    KeyboardUtils.showKeyboard(context, editText)
                } else {
                    KeyboardUtils.hideKeyboard(context, editText)
                }
            }
        }
    }

    /**
     * Implemented by an enclosing component found through FragmentUtils.findCallback.
     */
    interface TwoFactorHost {
        fun notifyTokenSubmitted(tokenReceived: String, loginId: String)

        fun startSignalR(service: ServiceClient)

        val signalRService: TwoFactorSignalRListener?

        fun setWaiting(isWaiting: Boolean)

        fun reportFailedReason(reason: FailedReason)
    }

    companion object {
        private const val STATE_KEY = "Epic2FAState"

        /**
         * Builds fragment arguments under the key that onCreate and fromBundle read.
         */
        fun toBundle(payload: OTPErrorPayload): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("OTPErrorPayload", payload)
            return bundle
        }

        fun fromBundle(bundle: Bundle): OTPErrorPayload {
            return bundle.getSerializable("OTPErrorPayload") as OTPErrorPayload
        }

        // Falls back to an empty subscription unless both key and sub-key are present.
        private fun buildTopic(payload: OTPErrorPayload): Subscription {
            val source = payload.key ?: ""
            val topic = payload.subKey ?: ""
            return if (source.isNotEmpty() && topic.isNotEmpty()) {
                Subscription(source, topic)
            } else {
                Subscription("", "")
            }
        }

        /**
         * Returns false for the empty subscription that buildTopic falls back to.
         */
        private fun hasTopic(topic: Subscription): Boolean {
            return topic.topic.isNotEmpty() && topic.source.isNotEmpty()
        }
    }
}
