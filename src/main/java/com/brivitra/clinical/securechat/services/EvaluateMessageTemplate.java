/*
 * Helpers for the EvaluateMessageTemplate server command, together with its request and response
 * records. requestEvaluation builds a Request from an optional patient ID and a template, then
 * starts the command on the fragment's connection, and events are raised back to that fragment.
 * evaluateTemplate is then given the finished command and turns the response into an
 * EvaluatedTemplate. It does so by appending the masked content to the draft text and choosing a
 * priority. It returns null after showing a toast for a server error or an overlong result.
 * maskTemplateTokens replaces every @TOKEN@ marker with "***" and is also used by
 * ChatMessageTemplate.setPreview.
 */
package com.brivitra.clinical.securechat.services;

import static com.brivitra.haiku.android.util.StringUtilsKt.isBlankText;

import android.content.Context;
import android.widget.Toast;

import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.communication.Command;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import java.io.Serializable;

/**
 * Command helper class for the EvaluateMessageTemplate command.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class EvaluateMessageTemplate {
    public static EvaluatedTemplate evaluateTemplate(final Command<Request, Response> cmd,
                                                     String message, MessagePriority messagePriority, final Context ctx) {
        EvaluatedTemplate result = null;

        Response response = cmd.getResponse();

        // Any non-blank error message ends evaluation: it is shown as a long toast and the method
        // returns null.
        if(!isBlankText(response.getErrorMessage(), true)) {
            Toast.makeText(ctx, response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            // The masked content is appended to the text already typed. A blank content adds
            // nothing, because maskTemplateTokens returns "".
            message += maskTemplateTokens(response.getMessageContent());

            // The limit covers the combined text. For example, a 3400-character draft plus 200
            // characters of content makes 3600, so the user sees message_too_long and gets null.
            // At exactly 3500 it still passes.
            if(message.length() > 3500) {
                Toast.makeText(ctx, ctx.getString(SecureChatStrings.message_too_long), Toast.LENGTH_LONG).show();
            } else {
                MessagePriority evaluatedPriority = cmd.getRequest().getTemplate().getDefaultPriority();
                // The template's default priority is kept only when compareToValue against the
                // sender's priority returns exactly 1. A null default or any other result keeps
                // the priority passed in.
                if (evaluatedPriority == null || 1 != evaluatedPriority.compareToValue(messagePriority))
                    evaluatedPriority = messagePriority;
                result = new EvaluatedTemplate(message, evaluatedPriority);
            }
        }

        return result;
    }

    public static void requestEvaluation(String patientID, ChatMessageTemplate template,
                            final HaikuFragment fragment) {
        // Without an authenticated connection nothing is sent and no events follow, so
        // evaluateTemplate is never reached.
        if(fragment.getEpicConnection() != null && fragment.getEpicConnection().isConnectionAuthenticated()) {
            Request request = new Request();

            // A blank patient ID is left unset rather than sent as given.
            if (!isBlankText(patientID, true)) {
                request.setPatientID(patientID);
            }
            request.setTemplate(template);

            new Command<Request, Response>(fragment.getEpicConnection(), "Epic.Clinical.UnifiedCommunications.SecureChat.EvaluateMessageTemplate"
                    , request, Response.class).beginExecuteWithEvents(fragment);
        }
    }
    
    public static String maskTemplateTokens(String evaluatedContent) {
        // Matches @, then capital letters or digits, then an optional "(...)" part and an optional
        // "[..." part, each without whitespace, then a closing @. For example "Hi @FNAME@, see
        // @LAB(CBC)@" becomes "Hi ***, see ***". Lowercase tokens such as "@name@" are left as is,
        // and blank input returns "".
        String result =  isBlankText(evaluatedContent, true) ? "" :
                evaluatedContent.replaceAll("@[A-Z0-9]+(?:\\([^\\s]+\\))?(?:\\[[^\\s]+)?@", "***");

        return result;
    }


    //region Nested classes.
    public final static class EvaluatedTemplate {
        private String text;

        private MessagePriority priority;

        /**
         * Package-private, so only code in this package, such as evaluateTemplate, creates these
         * results.
         */
        EvaluatedTemplate(String text, MessagePriority priority) {
            this.text = text;
            this.priority = priority;
        }

        public String getText() {
            return this.text;
        }

        public MessagePriority getPriority() {
            return this.priority;
        }
    }

    /**
     * Request definition for the EvaluateMessageTemplate command.
     */
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.EvaluateMessageTemplate.Request")
    @SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
    public final static class Request implements Serializable {

        private String _patientDAT;

        private String _patientID;

        private ChatMessageTemplate _template;

        private Integer _templateID;


        //region Getters.
        public String getPatientDAT (){
            return _patientDAT;
        }


        public String getPatientID (){
            return _patientID;
        }

        @RecordProperty(local = true)
        public ChatMessageTemplate getTemplate() {
            return _template;
        }

        public Integer getTemplateID (){
            return _templateID;
        }
        //endregion


        //region Setters.
        public void setPatientDAT (String patientDAT){
            _patientDAT = patientDAT;
        }


        public void setPatientID (String patientID){
            _patientID = patientID;
        }

        //setting template also sets the template id
        @RecordProperty(local = true)
        public void setTemplate(ChatMessageTemplate template) {
            _template = template;
            // A null template clears the ID as well, so the two fields never disagree.
            if(_template != null) {
                this._templateID = template.getTemplateID();
            } else {
                this._templateID = null;
            }
        }
        //endregion
    }

    /**
     * Response definition for the EvaluateMessageTemplate command.
     */
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.EvaluateMessageTemplate.Response")
    @SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
    public final static class Response implements Serializable {

        private String _errorMessage;

        private String _messageContent;

        private String _templateID;


        //region Getters.
        public String getErrorMessage (){
            return _errorMessage;
        }


        public String getMessageContent (){
            return _messageContent;
        }

       
        //endregion


        //region Setters.
        public void setErrorMessage (String errorMessage){
            _errorMessage = errorMessage;
        }


        public void setMessageContent (String messageContent){
            _messageContent = messageContent;
        }

        //endregion
    }
    //endregion
}
