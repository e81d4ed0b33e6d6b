/*
 * Sends participant changes for secure-chat conversations from a fragment that has no view of its
 * own, and reports the outcome to its host. joinConversation, leaveConversation and addParticipant
 * each build a SendParticipantChanges request for the current user and pass it to
 * sendParticipantChanges. That method runs the request as a command on the fragment's connection.
 * The reply arrives in onParticipantChangesSent, which forwards it to the host the fragment
 * registered with in onAttach. A static LeavePolicy separately decides whether leaving is allowed.
 */
package com.brivitra.clinical.securechat.services;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.clinical.securechat.conversationdetails.ConversationParticipant;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.ServerInfo;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.util.ArrayList;
import java.util.HashMap;

public final class ParticipantChangeFragment extends HaikuFragment<Object, ParticipantChangeFragment.ParticipantChangeHost> {
    /**
     * Implemented by the owning component, which receives the fragment once it is attached and
     * then the command results, each paired with the fragment that sent it.
     */
    public interface ParticipantChangeHost {
        void registerFragment(ParticipantChangeFragment fragment);
        void onParticipantChangesSent(ParticipantChangeFragment fragment, Command<SendParticipantChanges.Request, SendParticipantChanges.Response> command);
    }

    /**
     * Converts the settings' user ID with SecureChatKeys into the key used as the changed-by key,
     * and also as the user key when joining.
     */
    private String getCurrentUserKey() {
        return SecureChatKeys.toEmployeeKey(this.getEpicSettings().getUserID());
    }

    /**
     * Builds one change in which the current user is both the participant and the one making the
     * change. The request wrapping it repeats that change's conversation ID, changed-by key and
     * type code "2".
     */
    public void joinConversation(String conversationID) {
        ArrayList<ParticipantChange> participantChanges = new ArrayList<>();
        String userKey = this.getCurrentUserKey();
        ParticipantChange participantChange = new ParticipantChange(); {
            participantChange.setConversationID(conversationID);
            participantChange.setUserKey(userKey);
            participantChange.setChangedByKey(userKey);
            participantChange.setType("2");
        }
        participantChanges.add(participantChange);

        SendParticipantChanges.Request request = new SendParticipantChanges.Request(); {
            request.setParticipantChanges(participantChanges);
            request.setConversationID(conversationID);
            request.setType("2");
            request.setChangedByKey(userKey);
        }

        this.sendParticipantChanges(request);
    }

    /**
     * Unlike joining, the request carries an empty change list and only request-level fields, so
     * no per-user change record is sent.
     */
    public void leaveConversation(String conversationID) {
        SendParticipantChanges.Request request = new SendParticipantChanges.Request(); {
            request.setParticipantChanges(new ArrayList<>());
            request.setConversationID(conversationID);
            request.setType("1");
            request.setChangedByKey(this.getCurrentUserKey());
        }

        this.sendParticipantChanges(request);
    }

    /**
     * The change names the given participant as the user and the current user as the changer, so
     * the two keys differ here, unlike in joinConversation; participant must be non-null because
     * its key is read directly.
     */
    public void addParticipant(ConversationParticipant participant, String conversationID) {
        ArrayList<ParticipantChange> participantChanges = new ArrayList<>();
        ParticipantChange participantChange = new ParticipantChange(); {
            participantChange.setConversationID(conversationID);
            participantChange.setUserKey(participant.getKey());
            participantChange.setChangedByKey(this.getCurrentUserKey());
            participantChange.setType("11");
        }
        participantChanges.add(participantChange);

        SendParticipantChanges.Request request = new SendParticipantChanges.Request(); {
            request.setParticipantChanges(participantChanges);
            request.setConversationID(conversationID);
            request.setType("11");
            request.setChangedByKey(this.getCurrentUserKey());
        }

        this.sendParticipantChanges(request);
    }

    /**
     * Wraps the request in a command bound to the fragment's connection, with Response as the
     * expected reply type, and starts it with this fragment as the event target. The command name
     * matches the one on onParticipantChangesSent.
     */
    public void sendParticipantChanges(SendParticipantChanges.Request request) {
        Command<SendParticipantChanges.Request, SendParticipantChanges.Response> command =
                new Command<>(this.getEpicConnection(),
                        "Epic.Mobile.SecureChat.SendParticipantChanges",
                        request,
                        SendParticipantChanges.Response.class
                );

        command.beginExecuteWithEvents(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.getFragmentHost().registerFragment(this);
    }

    /**
     * The annotation carries the same command name used in sendParticipantChanges; the result is
     * forwarded only while a host is present and is otherwise dropped.
     */
    @CommandName(name = "Epic.Mobile.SecureChat.SendParticipantChanges")
    public void onParticipantChangesSent(Command<SendParticipantChanges.Request, SendParticipantChanges.Response> command) {
        ParticipantChangeHost host = this.getFragmentHost();

        if (host != null) {
            host.onParticipantChangesSent(this, command);
        }
    }

    /**
     * Rules that decide whether a conversation may be left.
     */
    public static final LeavePolicy leavePolicy = new LeavePolicy();

    /**
     * Static method to check whether conversation leave is allowed.
     * @return true if allowed, false if not.
     */
    public static boolean canLeaveConversation(boolean isBlocked, boolean isDisallowedBySecurity, int participantCount, ServerInfo serverInfo)
    {
        // Delegates to the single shared LeavePolicy; its private constructor lets only this class
        // create one.
        return leavePolicy.isLeaveAllowed(isBlocked, isDisallowedBySecurity, participantCount, serverInfo);
    }

    /**
     * Holds the rules for leaving a conversation.
     * <p>
     * Leaving is allowed when:
     *      Server info is present and the server is not Read Only.
     *      isBlocked is false.
     *      isDisallowedBySecurity is false.
     *
     *  and either:
     *      The server allows leaving one-on-one conversations, OR
     *      There are 3 or more participants.
     */
    public static final class LeavePolicy {
        private LeavePolicy() {
        }

        /**
         * Checks run in order, and the first failing one returns false; serverInfo is tested for
         * null before isReadOnly or hasCapability is called on it. Example: with two participants
         * and no one-on-one capability the result is false, while three participants pass the last
         * check even without the capability.
         */
        public boolean isLeaveAllowed(boolean isBlocked, boolean isDisallowedBySecurity, int participantCount, ServerInfo serverInfo)
        {
            if (serverInfo == null || serverInfo.isReadOnly())
            {
                return false;
            }
            else if (isBlocked)
            {
                return false;
            }
            else if (isDisallowedBySecurity)
            {
                return false;
            }
            else if (serverInfo.hasCapability(HaikuCapability.SECURE_CHAT_ALLOW_LEAVE_ONE_ON_ONE_CONVERSATIONS) || participantCount > 2)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        // Returns null so the fragment has no view; it exists only to send commands and relay
        // their results.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    private HashMap viewCache;
}
