/*
 * Groups the request and response records for sending a chat message that carries media. Callers
 * fill a Request through its setters, and the serializer finds both classes by their RecordClass
 * names. The reply comes back as a Response holding a status, an error text and the resulting
 * Message. The Request also has two properties whose accessors are marked local, the resend flag
 * and the failed message item, beside ones with no marking. SendMessage reuses both records by
 * extending them.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.clinical.securechat.conversation.ChatMessageItem;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * Transport records of the SendMediaChatMessage command.
 */
public final class SendMediaChatMessage {
    /**
     * The text fields start as empty strings rather than null, so a fresh Request returns "" from
     * those getters. The setters take any value as given, so passing null replaces that default.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.SendMediaChatMessage.Request")
    public static class Request implements Serializable {
        private String _conversationID = "";
        private String _documentDescription = "";
        private String _documentID = "";
        private String _documentType = "";
        private String _fileExtension = "";
        /**
         * Null until setMediaData is called. The setter stores the caller's array reference, so
         * later writes to that array show through getMediaData.
         */
        private byte[] _mediaData;
        private String _message = "";
        /**
         * Starts at MessagePriority.Unspecified rather than null.
         */
        private MessagePriority _messagePriority = MessagePriority.Unspecified;
        private boolean _linkToChart = false;
        /**
         * Has no initializer, so it stays false until setIsResendAttempt is called.
         */
        private boolean _isResendAttempt;
        private ChatMessageItem _failedMessage;

        public byte[] getMediaData() {
            return this._mediaData;
        }

        public void setMediaData(byte[] mediaData) {
            this._mediaData = mediaData;
        }

        public String getFileExtension() {
            return this._fileExtension;
        }

        public void setFileExtension(String fileExtension) {
            this._fileExtension = fileExtension;
        }

        public String getConversationID() {
            return this._conversationID;
        }

        public void setConversationID(String conversationID) {
            this._conversationID = conversationID;
        }

        public String getDocumentDescription() {
            return this._documentDescription;
        }

        public void setDocumentDescription(String documentDescription) {
            this._documentDescription = documentDescription;
        }

        public String getDocumentID() {
            return this._documentID;
        }

        public void setDocumentID(String documentID) {
            this._documentID = documentID;
        }

        public String getDocumentType() {
            return this._documentType;
        }

        public void setDocumentType(String documentType) {
            this._documentType = documentType;
        }

        public String getMessage() {
            return this._message;
        }

        public void setMessage(String message) {
            this._message = message;
        }

        public boolean isLinkToChart() {
            return this._linkToChart;
        }

        public void setLinkToChart(boolean isLinkToChart) {
            this._linkToChart = isLinkToChart;
        }

        public MessagePriority getMessagePriority() {
            return this._messagePriority;
        }

        public void setMessagePriority(MessagePriority messagePriority) {
            this._messagePriority = messagePriority;
        }

        @RecordProperty(local = true)
        public boolean isResendAttempt() {
            return this._isResendAttempt;
        }

        @RecordProperty(local = true)
        public void setIsResendAttempt(boolean isResendAttempt) {
            this._isResendAttempt = isResendAttempt;
        }

        @RecordProperty(local = true)
        public ChatMessageItem getFailedMessage() {
            return this._failedMessage;
        }

        @RecordProperty(local = true)
        public void setFailedMessage(ChatMessageItem failedMessage) {
            this._failedMessage = failedMessage;
        }
    }

    /**
     * The response has no initializers: the error message and the Message are null, and the status
     * is 0, until they are set.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.SendMediaChatMessage.Response")
    public static class Response implements Serializable {
        private String _errorMessage;
        private Message _message;
        private int _errorCode;

        /**
         * Status is read from and written to _errorCode, so the status property and that field
         * hold the same value.
         */
        public int getStatus() {
            return this._errorCode;
        }

        public void setStatus(int status) {
            this._errorCode = status;
        }

        public String getErrorMessage() {
            return this._errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this._errorMessage = errorMessage;
        }

        public Message getMessage() {
            return this._message;
        }

        public void setMessage(Message message) {
            this._message = message;
        }
    }
}
