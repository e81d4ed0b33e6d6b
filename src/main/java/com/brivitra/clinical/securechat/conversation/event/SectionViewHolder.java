/*
 * Declares what conversation rows ask of the screen that hosts them. Listener is what each row
 * calls for settings, participants, formatting, phone and copy actions, clicks and image loading.
 * Host lets the message details screen meet Listener through its own methods: each default either
 * forwards one Listener call to a Host method or gives a fixed answer. An implementer of Host
 * therefore writes only the Host-specific methods.
 */
package com.brivitra.clinical.securechat.conversation.event;

import com.brivitra.clinical.securechat.conversation.ConversationMessages;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.util.HashMap;

/**
 * What the rows of a conversation ask of the screen that shows them.
 */
public final class SectionViewHolder {

    /**
     * Never instantiated; only the nested interfaces are used.
     */
    private SectionViewHolder() {
    }

    public interface Listener {
        EpicSettings getEpicSettings();

        ConversationMessages getConversationMessages();

        /** The conversation's users and groups by key. */
        HashMap<String, ChatUser> getParticipants();

        LocaleFormatting getLocaleFormatting();

        String getCurrentUserId();

        boolean isVoipDefined();

        boolean hasPhoneCapability();

        void requestPhoneLink(String phoneNumber);

        boolean copyMessage(Message message);

        void onMessageClicked(Message message);

        boolean requiresBreakTheGlass(String encounterId);

        /** The row waits for the image of the key; onImageUpdated asks for it. */
        void addPendingImageLoad(String imageKey, EventItemHolder holder);

        /**
         * Pairs with addPendingImageLoad for the same image key.
         */
        void removePendingImageLoad(String imageKey);

        void onImageUpdated(String imageKey);
    }

    /**
     * The message details screen as the host of its message's row, under its own names. It loads
     * its message's image itself and knows of no break-the-glass.
     */
    public interface Host extends Listener {
        HashMap<String, ChatUser> getAllUsers();

        ConversationMessages createConversationModel();

        boolean isTextAllowed(Message message);

        void onMessageLongClicked(Message message);

        boolean canSendMessage();

        void onDraftChanged(String phoneNumber);

        LocaleFormatting getContextInfo();

        boolean isVoipEnabled();

        /**
         * Each default below forwards to the Host method it calls, for example getParticipants to
         * getAllUsers. Changing what a Host method returns changes what every row receives through
         * Listener.
         */
        @Override
        default HashMap<String, ChatUser> getParticipants() {
            return getAllUsers();
        }

        @Override
        default ConversationMessages getConversationMessages() {
            return createConversationModel();
        }

        @Override
        default LocaleFormatting getLocaleFormatting() {
            return getContextInfo();
        }

        @Override
        default boolean isVoipDefined() {
            return isVoipEnabled();
        }

        @Override
        default boolean hasPhoneCapability() {
            return canSendMessage();
        }

        @Override
        default void requestPhoneLink(String phoneNumber) {
            onDraftChanged(phoneNumber);
        }

        @Override
        default boolean copyMessage(Message message) {
            return isTextAllowed(message);
        }

        @Override
        default void onMessageClicked(Message message) {
            onMessageLongClicked(message);
        }

        @Override
        default boolean requiresBreakTheGlass(String encounterId) {
            return false;
        }

        /**
         * These three do nothing, so a row under a Host that registers a pending load never gets a
         * callback through this path.
         */
        @Override
        default void addPendingImageLoad(String imageKey, EventItemHolder holder) {
        }

        @Override
        default void removePendingImageLoad(String imageKey) {
        }

        @Override
        default void onImageUpdated(String imageKey) {
        }
    }
}
