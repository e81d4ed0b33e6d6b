/*
 * Defines the request and response records of a recipient class search. A Request carries the user
 * ID, the search text, the message type and the message ID, either through its four-argument
 * constructor or through its setters after the no-argument constructor. The Response adds one
 * RecipientSearchResult to its list for each Recipient passed to setRecipient and exposes that
 * list through the RecipientSearchResponse interface.
 */
package com.brivitra.inbasket.ibsearch;

import app.command.TransportProperty;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.Recipient;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the ClassSearch service, which finds recipient classes by name.
 */
public final class ClassSearch {
    /**
     * Private so the outer class serves only as a grouping for Request and Response.
     */
    private ClassSearch() {}

    @RecordClass(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.ClassSearch.Request")
    public static final class Request implements Serializable {
        private String _userID;
        private String _searchString;
        private String _messageType;
        private String _messageID;

        /**
         * Leaves all four fields null until the setters fill them.
         */
        public Request() {}

        public Request(String userID, String searchString, String messageType, String messageID) {
            _userID = userID;
            _searchString = searchString;
            _messageType = messageType;
            _messageID = messageID;
        }

        public String getUserID() {
            return _userID;
        }

        public String getSearchString() {
            return _searchString;
        }

        public String getMessageType() {
            return _messageType;
        }

        public String getMessageID() {
            return _messageID;
        }

        public void setUserID(String value) {
            _userID = value;
        }

        public void setSearchString(String value) {
            _searchString = value;
        }

        public void setMessageType(String value) {
            _messageType = value;
        }

        public void setMessageID(String value) {
            _messageID = value;
        }
    }

    @RecordClass(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.ClassSearch.Response")
    public static final class Response implements Serializable, RecipientSearchResponse {
        /**
         * The list is created with the object, so getRecipientSearchResults never returns null; it
         * is empty when no Recipient has been added.
         */
        private final ArrayList<RecipientSearchResult> _results = new ArrayList<>();

        public Response() {}

        @Override
        public ArrayList<RecipientSearchResult> getRecipientSearchResults() {
            // Returns the live list, not a copy, so changes by a caller alter this response.
            return _results;
        }

        /** Called once per "Recipient" element, in arrival order. */
        @TransportProperty(transportName = "Recipient")
        public void setRecipient(Recipient recipient) {
            // The display name is read when the recipient is added, so a null recipient throws
            // NullPointerException here; duplicates are added again, with no check.
            _results.add(new RecipientSearchResult(recipient, recipient.getRecipientDisplayName()));
        }
    }
}
