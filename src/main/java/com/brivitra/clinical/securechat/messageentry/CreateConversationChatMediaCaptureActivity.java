/*
 * Sends a newly captured photo as the first message of a new conversation. When the dialog host
 * confirms, the activity marks itself busy and submitting. It then builds a
 * CreateMediaChatConversation request from the cached image bytes plus the patient and
 * participants given in the intent, and runs it as a Command with the callback below. On success,
 * the new conversation goes back to the caller under KEY_CONVERSATION. On failure while active,
 * the placeholder is hidden and an error dialog explains what went wrong. createIntent writes the
 * extras that sendCreateRequest reads.
 */
package com.brivitra.clinical.securechat.messageentry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.conversationlist.ConversationListFragment;
import com.brivitra.clinical.securechat.core.CommandResultHandler;
import com.brivitra.clinical.securechat.services.CreateMediaChatConversation;
import com.brivitra.clinical.securechat.services.MessagePriority;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.mediacapture.CameraImageCache;
import com.brivitra.haiku.android.util.BundleUtils;

import java.util.ArrayList;

public class CreateConversationChatMediaCaptureActivity extends ChatMediaCaptureActivity {

    /**
     * Result extra holding the created conversation; FailedExistingImageMessageActivity returns
     * its conversation under the same key.
     */
    public static String KEY_CONVERSATION = "conversation";

    private static String KEY_PATIENT = "patient";
    private static String KEY_SELECTED_USERS = "selectedusers";

    /**
     * setBusy makes the base onBackPressed ignore back, and setSubmitting is reported to the
     * dialog; the callback clears both.
     */
    @Override
    public void onConfirm() {

        setSubmitting(true);
        setBusy(true);

        sendCreateRequest();
    }

    private void sendCreateRequest() {

        // The bytes come from the cache the camera filled. finish clears that cache, so this must
        // run before the activity finishes.
        byte[] imageData = getEpicContext().sharedObject(CameraImageCache.class).getStashedImage();
        CreateMediaChatConversation.Request mediaChatRequest = new CreateMediaChatConversation.Request();

        mediaChatRequest.setMediaData(imageData);
        // Message, description and document type are sent empty and the extension is fixed to JPG;
        // only the image, patient and participants change.
        mediaChatRequest.setMessage("");
        mediaChatRequest.setDocumentDescription("");
        mediaChatRequest.setFileExtension("JPG");
        mediaChatRequest.setDocumentType("");
        mediaChatRequest.setLinkToChart(false);
        mediaChatRequest.setMessagePriority(MessagePriority.Normal);
        mediaChatRequest.setPatientID(BundleUtils.getIntentExtras(this, getIntent()).getString(KEY_PATIENT));
        // Reads back the serializable participant list that createIntent stored.
        mediaChatRequest.setParticipantKeys((ArrayList<String>) BundleUtils.getIntentExtras(this, getIntent()).getSerializable(KEY_SELECTED_USERS));

        Command<CreateMediaChatConversation.Request, CreateMediaChatConversation.Response> command =
                new Command<>(
                        getEpicConnection(),
                        "Epic.Mobile.SecureChat.CreateMediaChatConversation",
                        mediaChatRequest,
                        CreateMediaChatConversation.Response.class);

        command.setOptions(CommandOption.SuppressConnectionErrors);

        // The placeholder stays visible while the request runs; only the active failure path hides
        // it again.
        findFragment().setPlaceholderVisible(true);

        command.beginExecuteWithDelegate(this, new CreateConversationCallback(findFragment()));
    }

    /**
     * Returns null for a null context. It passes an empty conversation id to the base arguments
     * and adds the patient and selected users. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance
     * forward rather than stacking another.
     */
    public static Intent createIntent(Context context, String title, String subtitle, String buttonTitle, String patient, ArrayList<String> selectedUsers) {

        if (context == null) {
            return null;
        }

        Intent intent = new Intent(context, CreateConversationChatMediaCaptureActivity.class);
        Bundle arguments = ChatMediaCaptureActivity.createArguments(title, subtitle, buttonTitle, "");
        arguments.putSerializable(KEY_PATIENT, patient);
        arguments.putSerializable(KEY_SELECTED_USERS, selectedUsers);
        BundleUtils.setIntentExtras(context, intent, arguments);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    /**
     * Back is ignored while the command collection holds anything, such as the outstanding create
     * request; otherwise the base handling applies.
     */
    @Override
    public void onBackPressed() {

        if (getCommandCollection().size() < 1) {
            super.onBackPressed();
        }
    }

    /**
     * Bound to the fragment, which decides whether the active or the inactive result method is
     * called.
     */
    private class CreateConversationCallback extends CommandResultHandler<CreateMediaChatConversation.Request, CreateMediaChatConversation.Response> {

        protected CreateConversationCallback(HaikuFragment owner) {

            super(owner);
        }

        @Override
        protected void onResultWhileActive(Command<? extends CreateMediaChatConversation.Request, ? extends CreateMediaChatConversation.Response> command) {

            setBusy(false);
            setSubmitting(false);

            // Success requires both no command error and a response status of 0.
            if (!command.hasError() && command.getResponse().getStatus() == 0) {

                finishWithConversation(command);
            } else {

                // Re-enable the UI elements
                findFragment().setPlaceholderVisible(false);

                String title = getResources().getString(SecureChatStrings.createConversationErrorTitle);
                String message = getResources().getString(SecureChatStrings.createConversationErrorMessage);
                if (command.hasError()) {
                    message += "\n\n";
                    message += describeError(command);
                }

                // A non-zero status adds either a fixed string for status 7 or the server's error
                // message, so one dialog can show both a command error and a status message.
                if (command.getResponse() != null && command.getResponse().getStatus() != 0) {
                    message += "\n\n";
                    if (command.getResponse().getStatus() == 7) {
                        message += getResources().getString(SecureChatStrings.createConversationStatus7Message);
                    } else {
                        message += command.getResponse().getErrorMessage();
                    }
                }

                showErrorDialog(title, message);
            }
        }

        /**
         * No dialog is shown while inactive. A successful result still finishes with the
         * conversation, and in every case a broadcast is sent for the conversation list, unless
         * there is no context.
         */
        @Override
        protected void onResultWhileInactive(Command<? extends CreateMediaChatConversation.Request, ? extends CreateMediaChatConversation.Response> command) {

            setBusy(false);
            setSubmitting(false);

            if (!command.hasError() && command.getResponse().getStatus() == 0) {

                finishWithConversation(command);
            }

            Context context = getContext();

            if (context == null) {
                return;
            }

            // send a broadcast that will be picked up by the conversation list
            Intent transferIntent = new Intent(ConversationListFragment.sendMessageAction);
            context.sendBroadcast(transferIntent);
        }

        /**
         * Sets RESULT_OK with the conversation and finishes, which also clears the cached image.
         */
        private void finishWithConversation(Command<? extends CreateMediaChatConversation.Request, ? extends CreateMediaChatConversation.Response> command) {

            // Complete the activity and provide the conversation.
            Intent resultIntent = new Intent();
            resultIntent.putExtra(KEY_CONVERSATION, command.getResponse().getConversation());
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }
}
