/*
 * Groups request and response types for filing orders and for a deprecated signing command.
 * AbstractRequest carries an order session and an authentication-device number, and
 * AbstractResponse requires every response to expose its errors as a List of ErrorMessage.
 * FileOrdersResponse keeps its error messages sorted by severity and hands them out read-only. The
 * deprecated LimitedOrderingSignResponse instead builds at most one ErrorMessage from a status
 * code and a message string. Both responses also carry arrays of CallIn.Order.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.model.orderentry.ErrorMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SignOrders {


    private SignOrders() { }

    public static final String FILE_ORDERS_COMMAND_NAME = "Epic.Mobile.OrderEntry.FileOrders";

    public static abstract class AbstractRequest implements Serializable {

        private final int _authenticationDevice;

        private final String _orderSession;

        protected AbstractRequest(final String orderSession) {
            // Defaults the authentication device to 0. Both subclasses here call this form, so
            // their device value is always 0.
            this(orderSession, 0);
        }


        protected AbstractRequest(final String orderSession, final int authenticationDevice) {
            _orderSession = orderSession;
            _authenticationDevice = authenticationDevice;
        }


        public final int getAuthenticationDevice() {
            return _authenticationDevice;
        }

        public final String getOrderSession() {
            return _orderSession;
        }
    }


    public static abstract class AbstractResponse implements Serializable {

        public abstract List<ErrorMessage> getErrors();
    }


    @RecordClass(name=FILE_ORDERS_COMMAND_NAME + ".Request")
    public static final class FileOrdersRequest extends AbstractRequest implements Serializable {

        public FileOrdersRequest(final String orderSession) {
            super(orderSession);
        }
    }


    public static final class FileOrdersResponse extends AbstractResponse implements Serializable {

        private CallIn.Order[] _callInOrders;

        /**
         * Final and never handed out directly, so this list changes only through setErrorMessages.
         */
        private final ArrayList<ErrorMessage> _errorMessages = new ArrayList<>();

        public CallIn.Order[] getCallInOrders() {
            return _callInOrders;
        }


        @Override
        @RecordProperty(local=true)
        public List<ErrorMessage> getErrors() {
            // Returns a read-only view, not a copy, so a later setErrorMessages call also changes
            // what an earlier returned list shows.
            return Collections.unmodifiableList(_errorMessages);
        }


        public void setCallInOrders(final CallIn.Order[] callInOrders) {
            _callInOrders = callInOrders;
        }


        public void setErrorMessages(final ErrorMessage[] errors) {
            // Clearing first makes each call replace the list rather than append to it. A null
            // array leaves the list empty.
            _errorMessages.clear();

            if (errors != null) {
                _errorMessages.addAll(Arrays.asList(errors));
            }

            // Sorted with ErrorMessage.SeverityComparator on every set, so getErrors always
            // returns the messages in that order.
            Collections.sort(_errorMessages, new ErrorMessage.SeverityComparator());
        }
    }

    @Deprecated
    public static final String ERX_SIGN_ORDERS_COMMAND_NAME = "Epic.Mobile.OrderEntry.SignOrders";

    @RecordClass(name=ERX_SIGN_ORDERS_COMMAND_NAME + ".Request")
    @Deprecated
    public static final class LimitedOrderingSignRequest extends AbstractRequest implements Serializable {

        private final boolean _createNewOrderSession;

        public LimitedOrderingSignRequest(String orderSession, boolean createNewOrderSession) {
            super(orderSession);
            _createNewOrderSession = createNewOrderSession;
        }

        public boolean getCreateNewOrderSession() {
            return _createNewOrderSession;
        }
    }


    @Deprecated
    public static final class LimitedOrderingSignResponse extends AbstractResponse implements Serializable {

        private CallIn.Order[] _callInOrders;
        private String _errorMessage;
        private int _errorStatus;
        private String _orderSession;

        public CallIn.Order[] getCallInOrders() {
            return _callInOrders;
        }

        public String getErrorMessage() {
            return _errorMessage;
        }

        public int getErrorStatus() {
            return _errorStatus;
        }


        @Override
        @RecordProperty(local=true)
        public List<ErrorMessage> getErrors() {
            // A message counts as blank when it is null or contains only whitespace.
            boolean errorMessageIsEmpty = _errorMessage == null ||
                    _errorMessage.trim().isEmpty();

            ErrorMessage.Severity severity;

            // Maps the status code to a severity: 0 is Pass, 1 is Error, 2 is Warning, and any
            // other value, including negatives, is UnrecoverableError.
            switch (_errorStatus) {
                case 0:
                    severity = ErrorMessage.Severity.Pass;
                    break;
                case 1:
                    severity = ErrorMessage.Severity.Error;
                    break;
                case 2:
                    severity = ErrorMessage.Severity.Warning;
                    break;
                default:
                    severity = ErrorMessage.Severity.UnrecoverableError;
            }

            String messageText = _errorMessage;

            // When the text is blank and severity.isMoreSevereThan(Pass) holds, a stock text is
            // used: "Unknown warning" for Warning and "Unknown error" for any other severity.
            if (errorMessageIsEmpty) {
                if (severity.isMoreSevereThan(ErrorMessage.Severity.Pass)) {
                    messageText = (severity == ErrorMessage.Severity.Warning) ? "Unknown warning" : "Unknown error";
                }
            }

            // Returns an empty list if the text is still blank. Otherwise it returns a single
            // immutable entry with a null third argument; for example, status 0 with a non-blank
            // message still yields one Pass entry.
            return messageText == null || messageText.trim().isEmpty() ?
                    Collections.<ErrorMessage>emptyList() :
                    Collections.singletonList(new ErrorMessage(severity, messageText, null));
        }


        /**
         * The getter and the setter are both tagged with the transport name OrderSession, so this
         * field pairs with that name rather than with the accessor name.
         */
        @RecordProperty(transportName="OrderSession")
        @Deprecated
        public String getNewOrderSessionID() {
            return _orderSession;
        }

        public void setCallInOrders(final CallIn.Order[] callInOrders) {
            _callInOrders = callInOrders;
        }

        public void setErrorMessage(final String errorMessage) {
            _errorMessage = errorMessage;
        }

        public void setErrorStatus(final int errorStatus) {
            _errorStatus = errorStatus;
        }


        @RecordProperty(transportName="OrderSession")
        @Deprecated
        public void setNewOrderSessionID(String orderSession) {
            _orderSession = orderSession;
        }
    }


    @Deprecated
    public static final String RXR_SIGN_ORDERS_COMMAND_NAME = "Epic.Mobile.InBasket.RxRequest.SignOrdersRxR";
}
