/*
 * Adapts a finished legacy challenge-answer response into an AnswerChallengeQuestions.Response and
 * forwards it to a wrapped handler, while command errors pass straight through to that handler.
 * The constructor fixes the fallback flag, logged-in user ID and workflow context, and every
 * finished response reuses them to build the user-check message. The listener supplies the Android
 * Context on each call, so the handler keeps none of its own.
 */
package com.brivitra.authentication.command;

import android.content.Context;

import com.brivitra.authentication.devices.AuthenticationDeviceType;
import com.brivitra.authentication.model.AuthenticationMessages;
import com.brivitra.authentication.model.AuthenticationUserCheck;
import com.brivitra.authentication.model.WorkflowContext;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandHandler;

public final class AnswerChallengeQuestionsHandler implements CommandHandler<Legacy.Response, AnswerChallengeQuestions.Listener> {

    // Converts a legacy response into the current challenge questions response.
    private final AnswerChallengeQuestions.Response buildResponse(Legacy.Response response, Context context, boolean allowLoginFallback, String loggedInUserID, WorkflowContext usedContext) {
        // The server's error message is read only when success is false, and it wins over
        // everything else. For example, success false with message "Bad answer" yields (false,
        // "Bad answer", true, empID, name) and never consults the user check.
        String errorMessage;
        if (!response.getSuccess()) {
            errorMessage = response.getErrorMessage();
        } else {
            errorMessage = null;
        }

        // Null and empty messages are treated alike, so a failed response with an empty message
        // falls through to the user-check step below.
        if (errorMessage != null && errorMessage.length() != 0) {
            AuthenticationUserCheck idCheck = response.getUserCheck();
            // The employee ID and name are read null-safely, so a response without a user check
            // yields null for both.
            String empID = idCheck != null ? idCheck.getEmpID() : null;
            AuthenticationUserCheck nameCheck = response.getUserCheck();
            String name = nameCheck != null ? nameCheck.getName() : null;
            return new AnswerChallengeQuestions.Response(false, errorMessage, true, empID, name);
        }

        // The user-check message is computed for the MobileQBA device. A non-empty message turns
        // the result into a failure that carries it, with the third flag false instead of true.
        String checkMessage = AuthenticationMessages.getUserCheckMessage(response.getUserCheck(), context, AuthenticationDeviceType.MobileQBA, allowLoginFallback, loggedInUserID, usedContext);

        if (checkMessage != null && checkMessage.length() != 0) {
            AuthenticationUserCheck idCheck = response.getUserCheck();
            String empID = idCheck != null ? idCheck.getEmpID() : null;
            AuthenticationUserCheck nameCheck = response.getUserCheck();
            String name = nameCheck != null ? nameCheck.getName() : null;
            return new AnswerChallengeQuestions.Response(false, checkMessage, false, empID, name);
        }

        AuthenticationUserCheck idCheck = response.getUserCheck();
        String empID = idCheck != null ? idCheck.getEmpID() : null;
        AuthenticationUserCheck nameCheck = response.getUserCheck();
        String name = nameCheck != null ? nameCheck.getName() : null;
        // This is reached only when both messages are empty, and the server's success flag passes
        // through. A response with success false and no messages therefore still becomes a failure
        // here, with an empty message.
        return new AnswerChallengeQuestions.Response(response.getSuccess(), "", true, empID, name);
    }

    @Override
    public void onCommandError(CommandError error, AnswerChallengeQuestions.Listener listener) {

         innerHandler.onCommandError(error, listener);
    }

    @Override
    public void onCommandFinished(Legacy.Response response, AnswerChallengeQuestions.Listener listener) {

            CommandHandler<? super AnswerChallengeQuestions.Response, ? super AnswerChallengeQuestions.Listener> handler = this.innerHandler;
            // The Context is taken from the listener at call time rather than stored in the
            // handler.
            Context context = listener.getContext();
            handler.onCommandFinished(this.buildResponse(response, context, allowLoginFallback, loggedInUserID, this.usedContext), listener);
    }

    private final CommandHandler<? super AnswerChallengeQuestions.Response, ? super AnswerChallengeQuestions.Listener> innerHandler;
    private final boolean allowLoginFallback;
    private final String loggedInUserID;
    private final WorkflowContext usedContext;

    public AnswerChallengeQuestionsHandler(CommandHandler<? super AnswerChallengeQuestions.Response, ? super AnswerChallengeQuestions.Listener> innerCommandHandler, boolean allowLoginFallback, String loggedInUserID, WorkflowContext usedContext) {


        this.innerHandler = innerCommandHandler;
        this.allowLoginFallback = allowLoginFallback;
        this.loggedInUserID = loggedInUserID;
        this.usedContext = usedContext;
    }
}
