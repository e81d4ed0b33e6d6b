/*
 * Defines the request and response records of a user, pool or excluded-user search. The SearchType
 * enum maps each kind of search to a recipient modifier string, and the Request constructor stores
 * only that string, not the enum. The Response has the same shape as the class search response,
 * adding one RecipientSearchResult per Recipient passed to setRecipient and exposing the list
 * through RecipientSearchContract.
 */
package com.brivitra.inbasket.ibsearch;

import app.command.TransportProperty;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.Recipient;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the UserSearch service, which finds users, pools or excluded users by name.
 */
public final class UserSearch {
    /**
     * Private so only the nested Request and Response are ever instantiated.
     */
    private UserSearch() {}

    @RecordClass(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.UserSearch.Request")
    public static final class Request implements Serializable {

        /** What to search for; sent as the recipient modifier of the wanted recipients. */
        public enum SearchType {
            User(Recipient.USER_MODIFIER),
            Pool(Recipient.POOL_MODIFER),
            Excluded(Recipient.EXCLUDED_MODIFIER);

            /**
             * Holds the Recipient constant passed in for each value; the Request sends this
             * string, not the enum name.
             */
            private final String modifier;

            SearchType(String modifier) {
                this.modifier = modifier;
            }

            public String getModifier() {
                return modifier;
            }

            /** Users, pools and excluded users come back in the same response form. */
            public static Class<Response> getUserSearchResponseClass(SearchType searchType) {
                // The argument is ignored, so every type, and null too, yields the same Response
                // class.
                return Response.class;
            }
        }

        /**
         * Holds the modifier string, not the enum, because the constructor converts it.
         */
        private String _searchType;
        private String _searchString;
        private String _messageType;
        private String _messageID;
        private String _departmentID;

        /**
         * Leaves every field null until the setters fill them.
         */
        public Request() {}

        public Request(SearchType searchType, String searchString, String messageType, String messageID, String departmentID) {
            // A null searchType throws NullPointerException here, since getModifier is called on
            // it.
            _searchType = searchType.getModifier();
            _searchString = searchString;
            _messageType = messageType;
            _messageID = messageID;
            _departmentID = departmentID;
        }

        /**
         * Returns the stored modifier string, for example the one for Pool, not a SearchType.
         */
        public String getSearchType() {
            return _searchType;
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

        public String getDepartmentID() {
            return _departmentID;
        }

        /**
         * Takes any string, bypassing the enum, so the value is not checked against the three
         * modifiers.
         */
        public void setSearchType(String value) {
            _searchType = value;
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

        public void setDepartmentID(String value) {
            _departmentID = value;
        }
    }

    @RecordClass(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.UserSearch.Response")
    public static final class Response implements Serializable, RecipientSearchContract {
        /**
         * Created with the object, so the getter never returns null; it is empty until a Recipient
         * arrives.
         */
        private final ArrayList<RecipientSearchResult> _results = new ArrayList<>();

        public Response() {}

        @Override
        public ArrayList<RecipientSearchResult> getRecipientSearchResults() {
            // Returns the live list, not a copy.
            return _results;
        }

        /** Called once per "Recipient" element, in arrival order. */
        @TransportProperty(transportName = "Recipient")
        public void setRecipient(Recipient recipient) {
            // The display name is captured at add time; a null recipient throws here, and
            // duplicates are kept in arrival order.
            _results.add(new RecipientSearchResult(recipient, recipient.getRecipientDisplayName()));
        }
    }
}
