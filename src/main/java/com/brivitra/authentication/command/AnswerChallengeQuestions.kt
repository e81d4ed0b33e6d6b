package com.brivitra.authentication.command

import android.content.Context
import com.brivitra.authentication.model.AuthenticationQuestion
import com.brivitra.authentication.model.WorkflowContext
import com.brivitra.communication.AbstractCommandHandler
import com.brivitra.communication.CommandError
import com.brivitra.communication.CommandOwner
import com.brivitra.communication.Connection
import com.brivitra.communication.serialization.RecordClass
import com.brivitra.haiku.communication.model.HaikuCapability
import com.brivitra.util.CapabilityProvider
import java.io.Serializable

object AnswerChallengeQuestions : AbstractCommandHandler<AnswerChallengeQuestions.Request, AnswerChallengeQuestions.Response, AnswerChallengeQuestions.Listener>() {

    //region Public API

    fun submit(
        capabilities: CapabilityProvider,
        connection: Connection,
        listener: Listener,
        loginID: String,
        usedContext: WorkflowContext,
        deviceID: String,
        questions: Map<AuthenticationQuestion, String>,
        isDualSign: Boolean,
        loggedInUserID: String
    ) {
        // Only when the server reports this capability is the single command sent; otherwise the
        // legacy path checks the answers with the same inputs plus loggedInUserID.
        if (capabilities.hasCapability(HaikuCapability.ANSWER_CHALLENGE_QUESTIONS_ECF)) {
            // deviceID must be a decimal integer string here, since toInt throws
            // NumberFormatException otherwise; the legacy branch takes it unconverted.
            val request = Request(
                loginID,
                usedContext,
                deviceID.toInt(),
                AnswerMappingKt.toAnswersList(questions),
                isDualSign
            )
            beginCommand(connection, request, listener)
        } else {
            Legacy(this, isDualSign, loggedInUserID, usedContext).checkAnswers(
                connection,
                questions,
                loginID,
                usedContext,
                deviceID,
                listener
            )
        }
    }

    //endregion Public API

    //region Interfaces

    @RecordClass(name = "Epic.Mobile.Core.Authentication.ChallengeAnswer")
    data class AuthenticationAnswer(
        val QuestionLine: Int,
        val QuestionNumber: Int,
        val AnswerText: String
    ) : Serializable

    /**
     * Result from submitting the answers to a set of security questions.
     *
     * @param UserName
     * Gets or sets the user name for which these answers were provided.
     *
     * @param Success
     * Gets or sets a value indicating whether the answers were accepted or not.
     *
     * @param ErrorMessage
     * Gets or sets a value indicating which error occurred. If null or empty, no error occurred.
     *
     * @param CanRetry
     * Gets or sets a value indicating whether the questions can be retried or not.
     *
     * @param EmpID
     * Gets or sets emp identifier.
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.AnswerChallengeQuestions.Response")
    data class Response(
        var Success: Boolean = false,
        var ErrorMessage: String? = null,
        var CanRetry: Boolean = false,
        var EmpID: String? = null,
        var UserName: String? = null
    ) : Serializable

    @RecordClass(name = "Epic.Mobile.Core.Authentication.AnswerChallengeQuestions.Request")
    data class Request(
        val LoginID: String,
        val Context: WorkflowContext,
        val AuthDevice: Int,
        val Answers: List<AuthenticationAnswer>,
        val IsDualSign: Boolean
    ) : Serializable

    /**
     * Each finished or failed command calls exactly one of the three callbacks below.
     */
    interface Listener : CommandOwner {
        fun onSuccess(employeeUserId: String)
        fun onFailure()
        fun onError(message: String?, canRetryValue: Boolean)
        val context: Context
    }

    //endregion Interfaces

    //region AbstractCommandHandler

    override fun getCommandName() = "Epic.Mobile.Core.Authentication.AnswerChallengeQuestions"

    override fun getResponseClass() = Response::class.java

    /**
     * A command error goes to onFailure, not onError, so the listener gets no message and no retry
     * flag.
     */
    override fun onCommandError(error: CommandError, listener: Listener) {
        listener.onFailure()
    }

    override fun onCommandFinished(response: Response, listener: Listener) {
        val employeeUserId = response.EmpID ?: ""
        val errorMessage = response.ErrorMessage ?: ""
        val errorMessageLength = errorMessage.length
        // A non-empty error message outranks Success, so onError fires even if Success is true; a
        // null message counts as empty, the same as "".
        if (errorMessageLength > 0) {
            // Server returned an error message
            listener.onError(errorMessage, response.CanRetry)
        } else {
            // The server did not return an error message
            val success = response.Success
            val employeeUserIdLength = employeeUserId.length
            // Success alone is not enough: a null or empty EmpID with Success true still ends in
            // onFailure, so onSuccess always gets a non-empty ID.
            if (success && employeeUserIdLength != 0) {
                // The server was able to authenticate the user and provide their employee ID. Success!
                listener.onSuccess(employeeUserId)
            } else {
                // The server could not authenticate the user or provide their employee ID. Failure!
                listener.onFailure()
            }
        }
    }

    //endregion AbstractCommandHandler

}
