/*
 * Sends a check-answers request built from a map of challenge questions to typed answers, and
 * passes the server's reply on to another handler. checkAnswers turns each map entry into an
 * AuthenticationAnswer with scrambled text and a timestamp, wraps the list in CheckAnswersRequest
 * inside Request, and starts the command through beginCommand. Command errors and finished
 * responses both go to delegate, so what the listener sees is decided by that handler.
 * getResponseClass tells the base command to decode replies as Response.
 */
package com.brivitra.authentication.command

import app.command.BaseServiceCommand
import app.command.TransportService
import com.brivitra.authentication.model.AuthenticationAnswer
import com.brivitra.authentication.model.AuthenticationQuestion
import com.brivitra.authentication.model.AuthenticationUserCheck
import com.brivitra.authentication.model.WorkflowContext
import com.brivitra.communication.CommandError
import com.brivitra.communication.CommandHandler
import com.brivitra.communication.Connection
import com.brivitra.haiku.android.utils.Crypto.scramble
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

class Legacy(private val innerCommandHandler: CommandHandler<in AnswerChallengeQuestions.Response, in AnswerChallengeQuestions.Listener>, private val loginFlag: Boolean, private val loggedInUserID: String, private val usedContext: WorkflowContext) : BaseServiceCommand<Legacy.Request, Legacy.Response, AnswerChallengeQuestions.Listener>() {

    /**
     * Built once per instance from the constructor arguments; both result callbacks route through
     * it.
     */
    private val delegate = AnswerChallengeQuestionsHandler(innerCommandHandler, loginFlag, loggedInUserID, usedContext)

    fun checkAnswers(connection: Connection, questions: Map<AuthenticationQuestion, String>, userID: String, usedContext: WorkflowContext, authDevice: String, listener: AnswerChallengeQuestions.Listener) {
        // The context comes from this call's usedContext argument, which shadows the constructor
        // property of the same name.
        val contextValue = usedContext.value
        val answers = toAnswerList(questions)
        // IsLogin and Validation are passed as true explicitly, matching their defaults.
        val checkAnswersRequest = CheckAnswersRequest(userID, true, contextValue, authDevice, true, answers)
        beginCommand(connection, Request(checkAnswersRequest), listener)
    }

    @Override
    override fun getCommandName(): String =
        "urn:epicsystems-com:EpicOnHand.2014.Services.Login.CheckAnswers"

    @Override
    override fun onCommandError(error: CommandError, listener: AnswerChallengeQuestions.Listener) {
        delegate.onCommandError(error, listener)
    }

    @Override
    override fun onCommandFinished(response: Response, listener: AnswerChallengeQuestions.Listener) {
        delegate.onCommandFinished(response, listener)
    }

    @Override
    override fun getResponseClass(): Class<Response> {
        return Response::class.java
    }

    /**
     * The property is named CheckAnswersRequest to match the nested record it carries.
     */
    @TransportService(transportName = "CheckAnswers")
    data class Request(val CheckAnswersRequest: CheckAnswersRequest) : Serializable {}

    @TransportService(transportName = "CheckAnswersRequest")
    data class CheckAnswersRequest(val UserID: String, val IsLogin: Boolean = true, val Context: Int, val LoginDevice: String, val Validation: Boolean = true, val Answers: List<AuthenticationAnswer>) : Serializable

    companion object {
        // Builds a scrambled, timestamped answer for a single question.
        private fun toAnswer(entry: Map.Entry<AuthenticationQuestion, String>): AuthenticationAnswer {
            val question = entry.key
            val answer = entry.value
            // A fresh formatter is made for each answer, so no SimpleDateFormat instance is shared
            // between calls.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            val authenticationAnswer = AuthenticationAnswer()
            authenticationAnswer.setQuestion(question)
            authenticationAnswer.setText(scramble(answer))
            // Each answer is stamped when it is converted, so answers in one request can carry
            // timestamps a few milliseconds apart.
            authenticationAnswer.setTimestamp(format.format(Date()))
            return authenticationAnswer
        }

        private fun toAnswerList(challengeQuestions: Map<AuthenticationQuestion, String>): List<AuthenticationAnswer> {
            // Presized to the map size; the list keeps the map's iteration order, and an empty map
            // yields an empty list that is still sent.
            val answerList = ArrayList<AuthenticationAnswer>(challengeQuestions.size)
            for (entry in challengeQuestions.entries) {
                answerList.add(toAnswer(entry))
            }
            return answerList
        }
    }

    /* == Response == */
    @TransportService(transportName = "AuthenticationCheckAnswersResponse")
    data class Response(var Success: Boolean = false, var ErrorMessage: String? = null, var UserCheck: AuthenticationUserCheck? = null) : Serializable

}
