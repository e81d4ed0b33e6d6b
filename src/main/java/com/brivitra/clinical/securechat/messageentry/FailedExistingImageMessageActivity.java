/*
 * Resubmits an image that already exists as a document, named by its document id, instead of
 * capturing a new one. On creation it reads the document and conversation ids and shows the
 * PhotoAttachmentDialog with the Cancel action. On confirm, a blank conversation id leads to
 * createConversation, which opens a new conversation with the patient and participants; otherwise
 * sendExistingImage posts the document into the existing conversation. Each request shows the
 * fragment's placeholder while it runs. Success finishes with RESULT_OK, and a failure while
 * active only hides the placeholder so the user can confirm again or cancel.
 */
package com.brivitra.clinical.securechat.messageentry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.clinical.securechat.core.CommandResultHandler;
import com.brivitra.clinical.securechat.services.CreateMediaChatConversation;
import com.brivitra.clinical.securechat.services.MessagePriority;
import com.brivitra.clinical.securechat.services.SendMediaChatMessage;
import com.brivitra.communication.Command;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.ArrayList;

public class FailedExistingImageMessageActivity extends HaikuActivity implements PhotoAttachmentDialog.PhotoAttachmentDialogHost {

    /**
     * Set by readArgumentsAndShowFragment during onCreateHook, before onConfirm reads them.
     */
    private String documentId;
    private String conversationId;

    /**
     * The request refers to the existing document by id and carries no image bytes.
     */
    private void createConversation() {
        CreateMediaChatConversation.Request request = new CreateMediaChatConversation.Request();
        request.setMessage("");
        request.setLinkToChart(false);
        request.setDocumentID(documentId);
        request.setMessagePriority(MessagePriority.Normal);
        // The literal extra keys here match the ones written in createIntent below.
        request.setPatientID(BundleUtils.getIntentExtras(this, getIntent()).getString("patient"));
        request.setParticipantKeys((ArrayList<String>) BundleUtils.getIntentExtras(this, getIntent()).getSerializable("selectedusers"));

        Command<CreateMediaChatConversation.Request, CreateMediaChatConversation.Response> command =
                new Command<>(
                        getEpicConnection(),
                        "Epic.Mobile.SecureChat.CreateMediaChatConversation",
                        request,
                        CreateMediaChatConversation.Response.class);

        PhotoAttachmentDialog fragment = getFragment();
        fragment.setPlaceholderVisible(true);
        // The handler is bound to the fragment, which decides whether the active or the inactive
        // method gets the result.
        command.beginExecuteWithDelegate(this, new CommandResultHandler<CreateMediaChatConversation.Request, CreateMediaChatConversation.Response>(fragment) {

            @Override
            public void onResultWhileActive(Command<? extends CreateMediaChatConversation.Request, ? extends CreateMediaChatConversation.Response> command) {

                // Success means no error object and status 0. The conversation is returned under
                // the same key the capture activity uses, so a caller reads both results the same
                // way.
                if (command.getError() == null && command.getResponse().getStatus() == 0) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(CreateConversationChatMediaCaptureActivity.KEY_CONVERSATION, command.getResponse().getConversation());
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    // On failure the activity stays open with the placeholder hidden; no error
                    // text is shown.
                    getFragment().setPlaceholderVisible(false);
                }
            }

            @Override
            public void onResultWhileInactive(Command<? extends CreateMediaChatConversation.Request, ? extends CreateMediaChatConversation.Response> command) {

                // While inactive, only success is acted on; a failure leaves the placeholder as it
                // was.
                if (command.getError() == null && command.getResponse().getStatus() == 0) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(CreateConversationChatMediaCaptureActivity.KEY_CONVERSATION, command.getResponse().getConversation());
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }
        });
    }

    /**
     * Returns null for a null context. The conversation id may be blank, which later makes
     * onConfirm call createConversation.
     */
    public static Intent createIntent(Context context, String title, String subtitle, String buttonTitle, String documentId, String patient, ArrayList<String> selectedUsers, String conversationID) {

        if (context == null) {
            return null;
        }

        Intent intent = new Intent(context, FailedExistingImageMessageActivity.class);
        Bundle arguments = new Bundle();
        arguments.putSerializable("title", title);
        arguments.putSerializable("subtitle", subtitle);
        arguments.putSerializable("buttontitle", buttonTitle);
        arguments.putSerializable("documentid", documentId);
        arguments.putSerializable("patient", patient);
        arguments.putSerializable("selectedusers", selectedUsers);
        arguments.putSerializable("conversationid", conversationID);
        BundleUtils.setIntentExtras(context, intent, arguments);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    /**
     * Looks the fragment up by the class-name tag used in readArgumentsAndShowFragment; returns
     * null before that fragment is added.
     */
    private PhotoAttachmentDialog getFragment() {
        return (PhotoAttachmentDialog) getSupportFragmentManager().findFragmentByTag(FailedExistingImageMessageActivity.class.getName());
    }

    /**
     * Posts the document into the stored conversation; on success it returns RESULT_OK with no
     * extras.
     */
    private void sendExistingImage() {
        SendMediaChatMessage.Request mediaRequest = new SendMediaChatMessage.Request();
        mediaRequest.setDocumentID(documentId);
        mediaRequest.setConversationID(this.conversationId);
        mediaRequest.setLinkToChart(false);
        mediaRequest.setMessage("");

        // run the command to send the document
        Command<SendMediaChatMessage.Request, SendMediaChatMessage.Response> command =
                new Command<>(
                        getEpicConnection(),
                        "Epic.Mobile.SecureChat.SendMediaChatMessage",
                        mediaRequest,
                        SendMediaChatMessage.Response.class);

        PhotoAttachmentDialog fragment = getFragment();
        fragment.setPlaceholderVisible(true);
        command.beginExecuteWithDelegate(this, new CommandResultHandler<SendMediaChatMessage.Request, SendMediaChatMessage.Response>(fragment) {

            @Override
            public void onResultWhileActive(Command<? extends SendMediaChatMessage.Request, ? extends SendMediaChatMessage.Response> command) {

                if (command.getError() == null && command.getResponse().getStatus() == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    getFragment().setPlaceholderVisible(false);
                }
            }

            @Override
            public void onResultWhileInactive(Command<? extends SendMediaChatMessage.Request, ? extends SendMediaChatMessage.Response> command) {

                if (command.getError() == null && command.getResponse().getStatus() == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void readArgumentsAndShowFragment() {

        // Get the initial arguments
        Bundle arguments = BundleUtils.getIntentExtras(this, getIntent());

        documentId = arguments.getString("documentid");
        conversationId = arguments.getString("conversationid");

        // Create the new, expanded arguments
        Class<? extends PhotoAttachmentDialog> clazz = PhotoAttachmentDialog.class;
        // Passes the document id along with the display strings, with Cancel as the action in
        // place of Retake.
        Bundle taskArguments = PhotoAttachmentDialog.buildDocumentArguments(
                arguments.getString("title"),
                arguments.getString("subtitle"),
                arguments.getString("buttontitle"),
                documentId,
                PhotoAttachmentDialog.PhotoAttachmentAction.Cancel);

        setContentFragmentWithTag(clazz, taskArguments, FailedExistingImageMessageActivity.class.getName());
    }

    @Override
    public void onCancel() {

        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        readArgumentsAndShowFragment();
    }

    /**
     * A blank conversation id means no conversation exists yet, so one is created; otherwise the
     * document is sent into the given conversation.
     */
    @Override
    public void onConfirm() {

        if (StringUtilsKt.isBlankText(conversationId,true)){
            createConversation();
        } else {
            sendExistingImage();
        }
    }

    /**
     * Always returns false, so this activity never reports a submission in progress to the dialog.
     */
    @Override
    public boolean isSubmitting() {

        return false;
    }

    /**
     * Nothing is retaken because the image already exists, and the dialog is built with the Cancel
     * action.
     */
    @Override
    public void onRetake() {

        // NOOP
    }
}
