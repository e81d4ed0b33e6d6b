/*
 * Refreshes a set of conversations. The Request lists conversation IDs, and the Response splits
 * the result into IDs to remove and UpdatedConversation records. Each update carries a
 * conversation ID, unread and read receipt counts, a seen-by-all flag, patient info text and
 * AvailabilityInfo. Nothing here ties the response lists to the request list, so an ID may appear
 * in either, both or neither.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the ReloadConversations command.
 */
public final class ReloadConversations {
    @RecordClass(name = "Epic.Mobile.SecureChat.ReloadConversations.Request")
    public static final class Request implements Serializable {
        private ArrayList<String> _conversationIDs;

        public ArrayList<String> getConversationIDs() {
            return this._conversationIDs;
        }

        public void setConversationIDs(ArrayList<String> conversationIDs) {
            this._conversationIDs = conversationIDs;
        }
    }

    @RecordClass(name = "Epic.Mobile.SecureChat.ReloadConversations.Response")
    public static final class Response implements Serializable {
        /**
         * Conversation IDs as plain strings, held separately from the UpdatedConversation records
         * in the updates list.
         */
        public ArrayList<String> _conversationsToRemove;
        private ArrayList<ReloadConversations.UpdatedConversation> _updates;

        public ArrayList<String> getConversationsToRemove() {
            return this._conversationsToRemove;
        }

        public void setConversationsToRemove(ArrayList<String> conversationsToRemove) {
            this._conversationsToRemove = conversationsToRemove;
        }

        public ArrayList<ReloadConversations.UpdatedConversation> getUpdates() {
            return this._updates;
        }

        public void setUpdates(ArrayList<ReloadConversations.UpdatedConversation> updates) {
            this._updates = updates;
        }
    }

    @RecordClass(name = "Epic.Mobile.SecureChat.UpdatedConversation")
    public static final class UpdatedConversation implements Serializable {
        private AvailabilityInfo _availabilityInfo;
        private String _conversationID;
        /**
         * Patient information is held as one string, unlike the structured ChatPatient record used
         * by message loading.
         */
        private String _patientInfo;
        /**
         * Both counts are ints that default to 0 and accept any value, negatives included. No
         * relation between them is enforced.
         */
        private int _readReceiptCount;
        /**
         * False unless set.
         */
        private boolean _seenByAll;
        private int _unreadCount;

        public AvailabilityInfo getAvailabilityInfo() {
            return this._availabilityInfo;
        }

        public void setAvailabilityInfo(AvailabilityInfo availabilityInfo) {
            this._availabilityInfo = availabilityInfo;
        }

        public String getConversationID() {
            return this._conversationID;
        }

        public void setConversationID(String conversationID) {
            this._conversationID = conversationID;
        }

        public String getPatientInfo() {
            return this._patientInfo;
        }

        public void setPatientInfo(String patientInfo) {
            this._patientInfo = patientInfo;
        }

        public int getReadReceiptCount() {
            return this._readReceiptCount;
        }

        public void setReadReceiptCount(int readReceiptCount) {
            this._readReceiptCount = readReceiptCount;
        }

        public boolean getSeenByAll() {
            return this._seenByAll;
        }

        public void setSeenByAll(boolean seenByAll) {
            this._seenByAll = seenByAll;
        }

        public int getUnreadCount() {
            return this._unreadCount;
        }

        public void setUnreadCount(int unreadCount) {
            this._unreadCount = unreadCount;
        }
    }
}
