/*
 * Runs one multi-factor challenge step: it shows the challenge passed in the launching intent,
 * sends the user's answer to the server and acts on the reply. onCreateHook reads the key and the
 * restore flag, onResume checks authentication and shows the first challenge once, and each answer
 * goes through submitAnswer to AnswerChallengeCallback and then to handleAnswerResponse. A reply
 * with a success token relaunches the app's launch activity with that token. A reply with another
 * challenge loops back through showChallenge, and any other reply shows an error dialog whose
 * confirmation logs out and finishes.
 */
package com.brivitra.haiku.android.authentication.multifactor

import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.brivitra.communication.Command
import com.brivitra.communication.CommandOption
import com.brivitra.communication.Connection
import com.brivitra.communication.TypedCommandDelegate
import com.brivitra.haiku.android.R
import com.brivitra.haiku.android.authentication.multifactor.ecf.AnswerChallenge
import com.brivitra.haiku.android.authentication.multifactor.barcode.BarcodePasswordFragment
import com.brivitra.haiku.android.authentication.multifactor.pin.confirm.PinCreateFragment
import com.brivitra.haiku.android.authentication.multifactor.pin.confirm.PinPadBaseFragment
import com.brivitra.haiku.android.infrastructure.fragments.ConfirmDialogFragment
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator
import com.brivitra.login.multifactor.ecf.AuthFactor
import com.brivitra.login.multifactor.ecf.Challenge
import com.brivitra.util.Base64Codec

class ChallengeFactorLoginActivity : BaseAuthActivity(), ChallengeListener, ConfirmDialogFragment.ConfirmListener {
    /**
     * True after the first challenge has been shown or when the activity was recreated from saved
     * state; onResume uses it so the intent's challenge is shown only once.
     */
    private var wasRestored: Boolean = false
    /**
     * Base64 text from the launching intent, set in onCreateHook and decoded on every answer.
     */
    private lateinit var scrambleKey: String

    override fun onChallengeAnswered(answer: String) {
        submitAnswer(answer)
    }

    private fun submitAnswer(answer: String) {
        // The key is decoded from Base64 on each answer, and only the encrypted form of the answer
        // goes into the request.
        val encryptedAnswer = StringEncryptor.encryptWithSalt(answer, Base64Codec.decode(scrambleKey))
        val authenticationAnswer = AnswerChallenge.AuthenticationAnswer(encryptedAnswer)

        val request = AnswerChallenge.Request(authenticationAnswer)

        LoadingIndicator.show(this); // Show loading (it will be cleared after processing the response)

        val command = Command(
                epicConnection,
                "Epic.Mobile.Core.Authentication.AnswerChallenge",
                request,
                AnswerChallenge.Response::class.java)
        command.setOptions(CommandOption.AlwaysComplete)
        // AnswerChallengeCallback is a nested class, not an inner one, so it holds no implicit
        // reference to this activity and gets it as owner instead.
        command.beginExecute(this, AnswerChallengeCallback())
    }

    private fun handleAnswerResponse(command: Command<AnswerChallenge.Request, AnswerChallenge.Response>) {
        val alertTitle: String

        // Check if the request failed ...
        if (command.hasError()) {
            // On error nothing further is shown here; the callback has already hidden the loading
            // indicator.
            return
        }

        // If we have a success token, login.  Otherwise, check and show the next challenge or show error.
        if (!TextUtils.isEmpty(command.response.successToken)) {
            val loginID = command.response.loginID
            val successToken = command.response.successToken
            relaunchWithLogin(loginID, successToken)
        } else {
            if (command.response.nextChallenge != null) {
                showChallenge(command.response.nextChallenge)
            } else {
                alertTitle = command.response.errorMessage
                showError(alertTitle)
            }
        }
    }

    private fun showChallenge(challenge: Challenge?) {
        // A null challenge or any factor other than Password and PIN falls to the else branch.
        // Password replaces the content fragment, while PIN pushes PinCreateFragment prepared with
        // the default pin pad arguments.
        when (challenge?.factorID) {
            AuthFactor.Password ->
                setContentFragmentClass(BarcodePasswordFragment::class.java)
            AuthFactor.PIN ->
                pushFragment(
                        PinCreateFragment::class.java,
                        PinChallengeCallback())
            else -> {
                val s: String = getString(R.string.unsupported_challenge)
                showError(s)
            }
        }
    }

    private fun showError(baseMessage: String) {
        // When the dialog is confirmed, onConfirm logs out and finishes, so each error shown here
        // ends the workflow once it is acknowledged.
        ConfirmDialogFragment.show(supportFragmentManager, null, baseMessage)
    }

    // Cancel out of the challenge.
    override fun onChallengeStarted() {
        finishWorkflow(true)
    }

    override fun onConfirm(dialog: ConfirmDialogFragment) {
        finishWorkflow(true)
    }

    override fun onCreateHook(savedInstanceState: Bundle?) {
        super.onCreateHook(savedInstanceState)
        // A non-null bundle means the activity was recreated, so onResume will not show the
        // intent's challenge again.
        wasRestored = savedInstanceState != null
        // The extra must be present; if it is missing, the !! assertion throws here.
        scrambleKey = intent.getStringExtra("multiFactor.scrambleKey")!!
    }

    override fun onResume() {
        super.onResume()

        // If we are suddenly unauthenticated then just return to login.
        if (!Connection.isAuthenticated(epicConnection)) {
            finishWorkflow(true)
            Toast.makeText(this, getString(R.string.not_authenticated), Toast.LENGTH_SHORT).show()
            return
        }

        // If we're resuming and not restoring, then take the challenge from the intent and launch
        // the appropriate challenge fragment.
        if (!wasRestored) {
            val challenge = intent.getSerializableExtra("multiFactor.challenge") as Challenge
            showChallenge(challenge)
            // Later resumes, such as a return from the background, keep the current fragment
            // instead of starting over at the first challenge.
            wasRestored = true
        }
    }

    private class AnswerChallengeCallback : TypedCommandDelegate<AnswerChallenge.Request, AnswerChallenge.Response, ChallengeFactorLoginActivity>() {
        override fun didFinish(owner: ChallengeFactorLoginActivity, command: Command<AnswerChallenge.Request, AnswerChallenge.Response>) {
            // The indicator shown in submitAnswer is hidden before the reply is handled, whatever
            // the outcome.
            LoadingIndicator.hide(owner)
            owner.handleAnswerResponse(command)
        }
    }

    /***
     * Simply provides a config object for pushing a PinCreateFragment.
     */
    private class PinChallengeCallback : FragmentNavigationTransaction.Preparer<PinCreateFragment> {
        override fun prepare(transaction: FragmentNavigationTransaction<PinCreateFragment>) {
            transaction.withArguments(PinPadBaseFragment.defaultArguments())
        }
    }
}
