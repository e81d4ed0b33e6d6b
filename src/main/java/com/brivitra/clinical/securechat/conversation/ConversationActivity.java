/*
 * Displays one secure chat conversation, taken either from a serialized Conversation in the intent
 * extras or loaded by ID from a link whose path is securechat/conversation/<id>. onCreateHook
 * checks the SecureChat security point first, then picks the source. Both routes end in
 * showConversationFragment, which hosts ConversationFragment under a fixed tag.
 * getConversationFragment looks the fragment up by that tag to save drafts, return the
 * conversation on back, and reload it. Any failure shows a toast and finishes with
 * RESULT_CANCELED.
 */
package com.brivitra.clinical.securechat.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.services.Conversation;
import com.brivitra.clinical.securechat.services.LoadSingleConversation;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.clinicalreview.SharedPatientHolder;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.ClipboardUtils;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import java.util.List;

/**
 * Shows a single secure chat conversation, passed in the intent extras
 * or loaded from a securechat/conversation link.
 */
public class ConversationActivity extends HaikuActivity
        implements ChatPatientHeaderFragment.PatientOpenListener {
    /**
     * Stores the conversation as a Serializable extra under ARG_CONVERSATION, the key onCreateHook
     * reads back.
     */
    public static Intent createIntent(Context context, Conversation conversation) {
        Intent intent = new Intent(context, ConversationActivity.class);
        Bundle args = new Bundle();
        args.putSerializable(Conversation.ARG_CONVERSATION, conversation);
        BundleUtils.setIntentExtras(context, intent, args);
        return intent;
    }

    /**
     * The tag must match the one getConversationFragment searches for.
     */
    private void showConversationFragment(Conversation conversation)
    {
        setContentFragmentWithTag(ConversationFragment.class,
                ConversationFragment.createArguments(conversation),
                "ConversationFragment");
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        // Runs before any conversation is shown or loaded, so users without SecureChat access
        // never reach either path.
        if(!HaikuSecurityUtils.isAvailable(getEpicSettings(), HaikuSecurityPoint.SecureChat)) {
            finishWithError(getString(SecureChatStrings.secure_chat_not_allowed));
            return;
        }

        Intent intent = getIntent();
        if(intent == null) {
            finishWithError("Conversation activity error - No intent was found");
            return;
        }

        Bundle args = intent.getExtras();
        // A conversation in the extras takes priority over link data in the same intent.
        if(args != null && args.containsKey(Conversation.ARG_CONVERSATION)) {
            Conversation conversation = (Conversation) args.get(Conversation.ARG_CONVERSATION);
            showConversationFragment(conversation);
            return;
        } else if (hasConversationPath(intent)) {
            loadConversationFromLink(intent);
            return;
        }

        finishWithError("Conversation activity error - There was no conversation to display.");
    }

    /**
     * Example: the path /securechat/conversation/123 gives the segments [securechat, conversation,
     * 123] and returns true. A fourth segment, a different first segment or an empty ID returns
     * false. The matching is case-sensitive.
     */
    private boolean hasConversationPath(Intent intent) {
        if (intent == null) return false;
        if (intent.getData() == null) return false;

        List<String> segments = intent.getData().getPathSegments();

        if (segments == null) return false;
        if (segments.size() != 3) return false;

        String securechatSegment = segments.get(0);
        if (!securechatSegment.equals("securechat")) return false;

        String conversationSegment = segments.get(1);
        if (!conversationSegment.equals("conversation")) return false;

        String conversationId = segments.get(2);
        if (conversationId == null) return false;
        if (conversationId.isEmpty()) return false;

        return true;
    }

    /**
     * A null error skips the toast but still cancels and finishes.
     */
    private void finishWithError(String error) {
        if (error != null) {
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        }

        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns null until the fragment is added, for example while a link load is still pending.
     */
    private ConversationFragment getConversationFragment() {
        if (getSupportFragmentManager() == null)
            return null;

        return (ConversationFragment)getSupportFragmentManager().findFragmentByTag("ConversationFragment");
    }

    /**
     * Relies on hasConversationPath having confirmed that the third path segment exists.
     */
    private void loadConversationFromLink(Intent intent) {
        String conversationId = intent.getData().getPathSegments().get(2);
        Command<LoadSingleConversation.Request, LoadSingleConversation.Response> command = new Command<>(
                getEpicConnection(), "Epic.Mobile.SecureChat.LoadSingleConversation",
                LoadSingleConversation.Request.class, LoadSingleConversation.Response.class);
        command.getRequest().setConversationID(conversationId);
        command.beginExecuteWithDelegate(this,
                new CommandListener<LoadSingleConversation.Request, LoadSingleConversation.Response>() {
            @Override
            public void commandDidFinish(CommandOwner owner,
                    Command<? extends LoadSingleConversation.Request, ? extends LoadSingleConversation.Response> finishedCommand) {
                // The response can arrive after the activity is gone. Returning avoids a fragment
                // transaction on a destroyed activity.
                if (ConversationActivity.this.isDestroyed()) {
                    return;
                }

                // Success needs a non-null owner, no command error, and a response that carries a
                // conversation.
                if (owner != null && !finishedCommand.hasError() && finishedCommand.getResponse() != null
                        && finishedCommand.getResponse().getConversation() != null) {
                    // For status 4 only the ID of the requested conversation is used
                    if (finishedCommand.getResponse().getStatus() == 4) {
                        Conversation conversation = new Conversation();
                        conversation.setID(finishedCommand.getRequest().getConversationID());
                        showConversationFragment(conversation);
                        return;
                    }
                    showConversationFragment(finishedCommand.getResponse().getConversation());
                    return;
                }

                // The base message gets the command's error and the server's error message
                // appended, each on its own line, when they are present.
                String error = getResources().getString(SecureChatStrings.conversation_load_error);
                if (finishedCommand.hasError()) {
                    error = error + "\n" + finishedCommand.getError().getLocalizedMessage();
                }
                if (finishedCommand.getResponse() != null && finishedCommand.getResponse().getErrorMessage() != null) {
                    error = error + "\n" + finishedCommand.getResponse().getErrorMessage();
                }
                finishWithError(error);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1)
        {
            // A RESULT_OK from request 1 is passed on to this activity's caller as result code 1,
            // and the activity closes.
            if (resultCode == RESULT_OK) {
                setResult(1);
                finish();
            }

            // Result code 10 asks for the conversation to be reloaded.
            if (resultCode == 10
                    && getConversationFragment() != null) {
                getConversationFragment().reloadSingleConversation();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // The draft is saved before leaving, and the current conversation is returned so the
        // caller can update its copy.
        final ConversationFragment convoFragment = getConversationFragment();
        Intent result = new Intent();
        if (convoFragment != null) {
            convoFragment.saveDraftMessage();
            Conversation conversation = convoFragment.getConversation();
            if (conversation != null) {
                result.putExtra(Conversation.ARG_CONVERSATION, conversation);
            }
        }

        // Result code 1 tells the caller the conversation changed, the same code forwarded in
        // onActivityResult.
        if (convoFragment != null && convoFragment.isConversationChanged()) {
            setResult(1, result);
        } else {
            setResult(RESULT_CANCELED, result);
        }

        finish();
        super.onBackPressed();
    }
    
    @Override
    public void onStop() {
        EpicSettings settings = null;
        // settings is assigned inside the condition, so it is fetched only while finishing. The
        // copied message is cleared only when the activity is finishing and a shared patient is
        // open, not on an ordinary stop.
        if(isFinishing() && SharedPatientHolder.hasOpenSharedPatientHolder(settings = getEpicSettings())) {
            // Clean up for the shared patient when the activity finishes
            final String contextId = settings.sharedObject(SharedPatientHolder.class).getPatient().getID();
            ClipboardUtils.clearCopiedMessage(this, contextId);
        }
        super.onStop();
    }

    @Override 
    public void onPatientOpen(Patient patient) {
        // Finishes only if the patient launch reported success.
        if (DeepLinks.launchPatient(this, patient.getID(), patient.getDAT(), OpenPatientSource.SecureChat)) {
            finish();
        }
    }

}
