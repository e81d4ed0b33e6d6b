/*
 * A capture screen that sends the captured image straight into an existing conversation. onConfirm
 * marks the screen busy and submitting. sendStashedImage then builds a media request from the
 * image in the shared camera cache and the conversation ID in the launch intent, shows the
 * fragment's placeholder, and runs the command asynchronously. The nested handler takes the
 * result. While active, success finishes with RESULT_OK and failure hides the placeholder and
 * shows an error dialog. While inactive, success finishes with RESULT_CANCELED, and a send-message
 * broadcast goes out on both outcomes when a context is available.
 */
package com.brivitra.clinical.securechat.messageentry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.conversationlist.ConversationListFragment;
import com.brivitra.clinical.securechat.core.CommandResultHandler;
import com.brivitra.clinical.securechat.services.SendMediaChatMessage;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.mediacapture.CameraImageCache;
import com.brivitra.haiku.android.util.BundleUtils;

public class SendMessageChatMediaCaptureActivity extends ChatMediaCaptureActivity {

    private class SendMediaResponseHandler extends CommandResultHandler<SendMediaChatMessage.Request, SendMediaChatMessage.Response>{
        protected SendMediaResponseHandler(HaikuFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onResultWhileActive(Command<? extends SendMediaChatMessage.Request, ? extends SendMediaChatMessage.Response> command) {
            // Busy and submitting are cleared first, so the screen is usable again whatever the
            // outcome.
            setSubmitting(false);
            setBusy(false);

            // Success needs no command error and a status of 0; the response is read only after
            // hasError is false.
            if (!command.hasError() && command.getResponse().getStatus() == 0) {
                SendMessageChatMediaCaptureActivity.this.setResult(Activity.RESULT_OK);
                SendMessageChatMediaCaptureActivity.this.finish();
            } else {
                // Undoes the setPlaceholderVisible(true) from sendStashedImage() so the user can
                // retry.
                SendMessageChatMediaCaptureActivity.this.findFragment().setPlaceholderVisible(false);
                String titleText = SendMessageChatMediaCaptureActivity.this.getResources().getString(SecureChatStrings.sendMediaErrorTitle);
                String bodyText = SendMessageChatMediaCaptureActivity.this.getResources().getString(SecureChatStrings.sendMediaErrorMessage);
                // The body gathers every error source present, each after a blank line. For
                // example, a nonzero status with no command error appends only the response's own
                // message.
                if (command.hasError()) {
                    bodyText = bodyText + "\n\n";
                    bodyText = bodyText + SendMessageChatMediaCaptureActivity.this.describeError(command);
                }

                if (command.getResponse() != null && command.getResponse().getStatus() != 0) {
                    bodyText = bodyText + "\n\n";
                    bodyText = bodyText + command.getResponse().getErrorMessage();
                }

                SendMessageChatMediaCaptureActivity.this.showErrorDialog(titleText, bodyText);
            }
        }

        // RESULT_CANCELED = 0
        @Override
        protected void onResultWhileInactive(Command<? extends SendMediaChatMessage.Request, ? extends SendMediaChatMessage.Response> command) {
            SendMessageChatMediaCaptureActivity.this.setBusy(false);
            SendMessageChatMediaCaptureActivity.this.setSubmitting(false);
            if (!command.hasError() && command.getResponse().getStatus() == 0) {// If it was a success in this case: not return any intent
                SendMessageChatMediaCaptureActivity.this.setResult(Activity.RESULT_CANCELED);
                SendMessageChatMediaCaptureActivity.this.finish();
            } else {
                // The screen may be gone while inactive, and its fragment with it.
                PhotoAttachmentDialog fragment = SendMessageChatMediaCaptureActivity.this.findFragment();
                if (fragment != null) {
                    fragment.setPlaceholderVisible(false);
                }
            }

            Context context = this.getContext();
            if (context == null) {
                return;
            }

            // Goes out on success and failure alike.
            context.sendBroadcast(new Intent(ConversationListFragment.sendMessageAction));
        }
    }

    /**
     * Returns null for a null context. Arguments are packed through createArguments and
     * BundleUtils, so sendStashedImage reads them back with BundleUtils.getIntentExtras. With
     * CLEAR_TOP, an instance already in the task is reused, and the activities above it are
     * cleared.
     */
    public static Intent createIntent(Context context, String conversationID, String currentEpeicUserID, String patientID, String label) {
        if (context == null) {
            return null;
        } else {
            Intent intent = new Intent(context, SendMessageChatMediaCaptureActivity.class);
            Bundle bundle = ChatMediaCaptureActivity.createArguments(conversationID, currentEpeicUserID, patientID, label);
            BundleUtils.setIntentExtras(context, intent, bundle);
            // FLAG_ACTIVITY_CLEAR_TOP (0x04000000)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        }
    }

    private void sendStashedImage() {
        // Sends whatever image the cache holds. The request is fixed to JPG with an empty message,
        // description and document type, no chart link, and no resend.
        byte[] imageData = this.getEpicContext().sharedObject(CameraImageCache.class).getStashedImage();
        SendMediaChatMessage.Request request = new SendMediaChatMessage.Request();
        request.setMediaData(imageData);
        request.setMessage("");
        request.setDocumentDescription("");
        request.setFileExtension("JPG");
        request.setDocumentType("");

        // set the current Conversation ID
        String conversationID = BundleUtils.getIntentExtras(this, this.getIntent()).getString(KEY_CONVERSATION_ID);
        request.setConversationID(conversationID);

        request.setLinkToChart(false);
        request.setFailedMessage(null);
        request.setIsResendAttempt(false);

        Command<SendMediaChatMessage.Request, SendMediaChatMessage.Response> command = new Command(this.getEpicConnection(), "Epic.Mobile.SecureChat.SendMediaChatMessage", request, SendMediaChatMessage.Response.class);
        command.setOptions(CommandOption.SuppressConnectionErrors);
        // The placeholder is shown before execution begins, so it is already up when a result
        // arrives to hide it.
        this.findFragment().setPlaceholderVisible(true);
        command.beginExecuteWithDelegate(this, new SendMediaResponseHandler(this.findFragment()));
    }

    @Override
    public void onConfirm() {
        // The flags are set before sending; the response handler clears both on every result.
        this.setSubmitting(true);
        this.setBusy(true);
        this.sendStashedImage();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
