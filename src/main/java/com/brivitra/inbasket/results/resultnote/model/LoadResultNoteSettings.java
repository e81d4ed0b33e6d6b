/*
 * Defines the records for the settings command behind the result note dialog. The private
 * constructor makes the outer class only a holder, and each nested record is named by COMMAND_NAME
 * plus a suffix. Request is a plain set of string fields that a caller fills in. Response holds
 * the returned settings and does the parsing: setOrders turns each order string into a nested
 * ResultNoteOrder through processOrderString, and setDefaultRecipients turns recipient labels into
 * Recipient objects through processRecipients and getRecipientFromStr.
 */
package com.brivitra.inbasket.results.resultnote.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.Recipient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the settings for the Result Note dialog box.
 */
public final class LoadResultNoteSettings {

    // PUBLIC STATIC FINAL FIELDS
    public static final String COMMAND_NAME = "Epic.Mobile.InBasket.LoadResultNoteSettings";
    public static final String FACADE_URN = "urn:epicsystems-com:EpicOnHand.2013-12.Services.InBasket";
    public static final String SERVICE_NAME = "LoadResultNoteSettings";

    // PRIVATE STATIC FINAL FIELDS
    private static final Pattern RECIPIENT_PIECES_PATTERN = Pattern.compile("(.*)\\[(.*?)\\]\\|(.*)\\|(?:.*)");

    // INNER CLASSES
    @Deprecated
    public interface IResponse extends Serializable {
        /**
         * Response implements every getter here by returning its matching field unchanged.
         */
        public String getBuckOn();

        public String getChartSec();

        public String getDefaultOrders();

        /**
         * Gets the default recipients.
         *
         * @return ArrayList of recipients
         */
        public ArrayList<Recipient> getDefaultRecipients();

        public String getErrorMsg();

        /** The Result Note orders. */
        public ResultNoteOrder[] getResultNoteOrders();

        public String getSendWithOrders();

        public String getUserHasSecurity();

        public Alertable getWarningMessage();
    }

    /**
     * The request for the result note settings.
     */
    @RecordClass(name = COMMAND_NAME + ".Request")
    public static final class Request implements Serializable {
        /**
         * Every Request field is a plain string with no default, so each stays null until its
         * setter runs, and no getter or setter checks or changes the value.
         */
        private String _msgID;
        private String _eptID;
        private String _messageTypeDef;
        private String _deptID;
        private String _loadDefaultRecipientsArea;
        private String _commandID;
        private String _membership;
        private String _encDAT;

        /**
         * Creates a new instance.
         */
        public Request() {
        }

        public String getCommandID() {
            return _commandID;
        }

        public String getDeptID() {
            return _deptID;
        }

        public String getEncDAT() {
            return _encDAT;
        }

        public String getEptID() {
            return _eptID;
        }

        public String getLoadDefaultRecipientsArea() {
            return _loadDefaultRecipientsArea;
        }

        public String getMembership() {
            return _membership;
        }

        public String getMessageTypeDef() {
            return _messageTypeDef;
        }

        public String getMsgID() {
            return _msgID;
        }

        public void setCommandID(String commandID) {
            _commandID = commandID;
        }

        public void setDeptID(String deptID) {
            _deptID = deptID;
        }

        public void setEncDAT(String encDAT) {
            _encDAT = encDAT;
        }

        public void setEptID(String eptID) {
            _eptID = eptID;
        }

        public void setLoadDefaultRecipientsArea(String loadDefaultRecipientsArea) {
            _loadDefaultRecipientsArea = loadDefaultRecipientsArea;
        }

        public void setMembership(String membership) {
            _membership = membership;
        }

        public void setMessageTypeDef(String messageTypeDef) {
            _messageTypeDef = messageTypeDef;
        }

        public void setMsgID(String msgID) {
            _msgID = msgID;
        }
    }

    /**
     * The response for the result note settings.
     */
    @RecordClass(name = COMMAND_NAME + ".Response")
    public static final class Response implements IResponse, Serializable {
        // PRIVATE STATIC FINAL FIELDS
        private static final String CARET_STRING = "^";
        private static final String CLOSE_SQR_BKT_STRING = "]";
        private static final String NULL_STRING = "";
        private static final String OPEN_SQR_BKT_STRING = "[";

        // PRIVATE FIELDS
        private String _buckOn;
        private String _chartSec;
        private String _defaultOrders;
        ArrayList<Recipient> defaultRecipients;
        private String _errorMsg;
        private Alertable _warningMessage;
        private ResultNoteOrder[] _resultNoteOrders;
        private String _sendWithOrders;
        private String _userHasSecurity;

        // CONSTRUCTOR
        public Response() {
            // Most string fields start as NULL_STRING, so their getters are non-null before any
            // setter runs. _errorMsg and _warningMessage stay null, and defaultRecipients stays
            // null until setDefaultRecipients gets an array. The orders start as an empty array
            // rather than null.
            _userHasSecurity = NULL_STRING;
            _defaultOrders = NULL_STRING;
            _sendWithOrders = NULL_STRING;
            _buckOn = NULL_STRING;
            _chartSec = NULL_STRING;
            defaultRecipients = null;
            _resultNoteOrders = new ResultNoteOrder[0];
        }

        /* (non-Javadoc)
         * @see com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSettings.IResponse#getBuckOn()
         */
        @Override
        public String getBuckOn() {
            return _buckOn;
        }

        /* (non-Javadoc)
         * @see com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSettings.IResponse#getChartSec()
         */
        @Override
        public String getChartSec() {
            return _chartSec;
        }

        /* (non-Javadoc)
         * @see com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSettings.IResponse#getDefaultOrders()
         */
        @Override
        public String getDefaultOrders() {
            return _defaultOrders;
        }

        /* (non-Javadoc)
         * @see com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSettings.IResponse#getDefaultRecipients()
         */
        @Override
        @RecordProperty(local = true)
        public ArrayList<Recipient> getDefaultRecipients() {
            return defaultRecipients;
        }

        /* (non-Javadoc)
         * @see com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSettings.IResponse#getErrorMsg()
         */
        @Override
        public String getErrorMsg() {
            return _errorMsg;
        }

        /* (non-Javadoc)
         * @see com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSettings.IResponse#getResultNoteOrders()
         */
        @Override
        public ResultNoteOrder[] getResultNoteOrders() {
            return _resultNoteOrders;
        }

        /* (non-Javadoc)
         * @see com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSettings.IResponse#getSendWithOrders()
         */
        @Override
        public String getSendWithOrders() {
            return _sendWithOrders;
        }

        /* (non-Javadoc)
         * @see com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSettings.IResponse#getUserHasSecurity()
         */
        @Override
        public String getUserHasSecurity() {
            return _userHasSecurity;
        }

        /* (non-Javadoc)
         * @see com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSettings.IResponse#getWarningMessage()
         */
        @Override
        public Alertable getWarningMessage() {
            return _warningMessage;
        }

        public void setBuckOn(String buckOn) {
            _buckOn = buckOn;
        }

        public void setChartSec(String chartSec) {
            _chartSec = chartSec;
        }

        public void setDefaultOrders(String defaultOrders) {
            _defaultOrders = defaultOrders;
        }

        public void setDefaultRecipients(String[] recipientsStr) {
            // A null array returns early and keeps the list that was already there, which is null
            // on a new Response. Otherwise a new list is built, so a second call replaces the
            // earlier recipients instead of adding to them.
            if (recipientsStr == null) {
                return;
            }

            defaultRecipients = processRecipients(recipientsStr);
        }

        public void setErrorMsg(String errorMsg) {
            _errorMsg = errorMsg;
        }

        /*
         * Each order string holds the order name, the order ID in square brackets
         * and, after a caret, the order status.
         */
        public void setOrders(String[] orders) {
            if (orders == null) {
                return;
            }

            // The array is replaced before any string is parsed. If processOrderString throws on a
            // malformed entry, earlier slots are filled, the failing slot is only partly set, and
            // later slots stay null. A null argument keeps the previous orders.
            _resultNoteOrders = new ResultNoteOrder[orders.length];
            for (int i = 0; i < orders.length; i++) {
                processOrderString(orders[i], i);
            }
        }

        /**
         * Stores the given array as it is and skips the string parsing in setOrders; unlike
         * setOrders, a null argument is stored too.
         */
        public void setResultNoteOrders(ResultNoteOrder[] resultNoteOrders) {
            _resultNoteOrders = resultNoteOrders;
        }

        public void setSendWithOrders(String sendWithOrders) {
            _sendWithOrders = sendWithOrders;
        }

        public void setUserHasSecurity(String userHasSecurity) {
            _userHasSecurity = userHasSecurity;
        }

        public void setWarningMessage(Alertable warningMsg) {
            this._warningMessage = warningMsg;
        }

        @RecordProperty(local = true)
        private void processOrderString(String orderString, int i) {
            _resultNoteOrders[i] = new ResultNoteOrder();
            // The status is everything after the first caret. With no caret, indexOf gives -1 and
            // substring(0) makes the whole string the status. For "CBC[555]^Final" the caret is at
            // 8, so the status is "Final".
            int index = orderString.indexOf(CARET_STRING);
            _resultNoteOrders[i].setStatus(orderString.substring(index + 1));

            // ID and name use the last '[' and the last ']' in the whole string, so brackets
            // inside the name or status shift them. Continuing "CBC[555]^Final", '[' at 3 and ']'
            // at 7 give ID "555" and name "CBC". A string missing either bracket, or with the last
            // ']' before the last '[', makes substring throw StringIndexOutOfBoundsException.
            index = orderString.lastIndexOf(OPEN_SQR_BKT_STRING);
            int index2 = orderString.lastIndexOf(CLOSE_SQR_BKT_STRING);
            _resultNoteOrders[i].setOrderID(orderString.substring(index + 1, index2));
            _resultNoteOrders[i].setOrderName(orderString.substring(0, index));
        }

        /**
         * Creates result notes recipients from recipient labels.
         */
        public static ArrayList<Recipient> processRecipients(String[] recipientStrs) {
            // recipientStrs must be non-null. A label that does not match the pattern adds a null
            // entry, so the list has one element per label, in input order, and may hold nulls.
            ArrayList<Recipient> recipients = new ArrayList<Recipient>();
            for (String str : recipientStrs) {
                recipients.add(getRecipientFromStr(str));
            }
            return recipients;
        }

        public static Recipient getRecipientFromStr(String recipientStr) {
            String[] recipientPieces = null;
            Recipient recipient;
            // The whole label must match. Group 1 is greedy and takes the display name up to the
            // last '[' that the rest of the shape can follow. Group 2 is the ID up to the first
            // "]|" after that. Group 3 is greedy and takes the priority up to the last '|'; text
            // after that last '|' is matched but dropped. "Smith, Ann[1234]|2|x" gives "Smith,
            // Ann", "1234" and "2".
            Matcher matcher = RECIPIENT_PIECES_PATTERN.matcher(recipientStr);
            if (matcher.matches()) {
                recipientPieces = new String[matcher.groupCount()];
                for (int i = 1; i <= matcher.groupCount(); i++) {
                    recipientPieces[i - 1] = matcher.group(i);
                }
            }
            // groupCount() counts the three capturing groups, so every match fills three pieces. A
            // label that does not match leaves recipientPieces null, and the method returns null
            // instead of throwing.
            if (recipientPieces == null || recipientPieces.length < 3) {
                recipient = null;
            } else {
                String displayName = recipientPieces[0];
                String id = recipientPieces[1];
                String priority = recipientPieces[2];
                // An empty priority group, as in "Ann[12]||", falls back to "1", and
                // buildDisplayName then sees that "1" rather than the empty value.
                if (priority.equals("")) {
                    priority = "1";
                }
                recipient = new Recipient(id, displayName, priority, false, Recipient.buildDisplayName(priority, displayName));
            }
            return recipient;
        }
    }

    /**
     * Inside this file the simple name ResultNoteOrder means this nested class, not the
     * package-level ResultNoteOrder, which stores orderStatus and has a three-argument
     * constructor. processOrderString fills this one through its setters.
     */
    @RecordClass(name = COMMAND_NAME + ".ResultNoteOrder")
    public static final class ResultNoteOrder implements Serializable {
        private String _orderID;
        private String _orderName;
        private String _status;

        public ResultNoteOrder() {
        }

        public String getOrderID() {
            return _orderID;
        }

        public String getOrderName() {
            return _orderName;
        }

        public String getStatus() {
            return _status;
        }

        public void setOrderID(String orderID) {
            _orderID = orderID;
        }

        public void setOrderName(String orderName) {
            _orderName = orderName;
        }

        public void setStatus(String status) {
            _status = status;
        }

    }

    // CONSTRUCTOR
    private LoadResultNoteSettings() {

    }
}
