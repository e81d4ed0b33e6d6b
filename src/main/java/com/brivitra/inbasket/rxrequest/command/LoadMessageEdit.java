/*
 * Holds the request and response records for loading the editable order nodes of an Rx request
 * message within an order session. The request carries only the order session. The response
 * returns the nodes along with a name string and session pharmacy info. Each node works out its
 * force-call flag and its main e-prescribing message from its order summary when its own fields do
 * not settle them.
 */
package com.brivitra.inbasket.rxrequest.command;

import com.brivitra.clinical.orders.command.GetOrderSummary;
import com.brivitra.clinical.orders.model.InlineAlertSet;
import com.brivitra.clinical.orders.pharmacy.SessionPharmacyInfo;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * Command that loads the editable order nodes of an Rx request message.
 */
public final class LoadMessageEdit {

    /**
     * The class only groups its nested records and command name, so the private constructor keeps
     * it from being instantiated.
     */
    private LoadMessageEdit() {}

    /**
     *  Request object.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.RxRequest.LoadMessageEdit.Request")
    public final static class Request implements Serializable {

        public String getOrderSession() {
            return _orderSession;
        }

        public void setOrderSession(String _orderSession) {
            this._orderSession = _orderSession;
        }

        private String _orderSession;
    }

    /**
     * Response object.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.RxRequest.LoadMessageEdit.Response")
    public final static class Response implements Serializable {

        public LoadMessageEditObject[] getNodes() {
            return _nodes;
        }

        public void setNodes(LoadMessageEditObject[] nodes) {
            this._nodes = nodes;
        }

        public String getMTZName() {
            return _MTZName;
        }

        public void setMTZName(String mtz) {
            _MTZName = mtz;
        }

        public SessionPharmacyInfo getPharmacyInfo() {
            return _pharmacyInfo;
        }

        public void setPharmacyInfo(SessionPharmacyInfo pharmacyInfo) {
            _pharmacyInfo = pharmacyInfo;
        }

        private LoadMessageEditObject[] _nodes;
        private String _MTZName;
        private SessionPharmacyInfo _pharmacyInfo;
    }

    /**
     * A single editable order node of the message.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.RxRequest.LoadMessageEdit.LoadMessageEditObject")
    public final static class LoadMessageEditObject implements Serializable {

        @RecordProperty(transportName = "CanRefuse")
        public boolean canRefuse() { return _canRefuse; }

        public boolean getCanFixERXErrors() {
            return _canFixERXErrors;
        }

        /**
         * True when the force-call flag is set. Otherwise it compares the summary's e-prescribing
         * status with the EPrescribed value and is true for any larger status. The summary is read
         * only when the flag is false, so it must be set in that case.
         */
        public boolean getForceCall() {
            return _forceCall ||
                   _summaryInformation.getEPrescribingStatus()
                   > GetOrderSummary.EPrescribingStatus.EPrescribed.getValue();
        }

        public InlineAlertSet[] getInlineAlertSets() {
            return _inlineAlertSets;
        }

        /**
         * Prefers the explicitly set message. Only a null one falls back to the summary's
         * e-prescribing summary, so setting an empty string here hides the summary text, and the
         * fallback needs the summary to be set.
         */
        public String getMainERXMessage() {
            if ( _mainERXMessage == null ) {
                return _summaryInformation.getEPrescribingSummary();
            }

            return _mainERXMessage;
        }

        public String getOrderNode() {
            return _orderNode;
        }

        public GetOrderSummary.Response getSummaryInformation() {
            return _summaryInformation;
        }

        public void setSummaryInformation(GetOrderSummary.Response summaryInformation) {
            _summaryInformation = summaryInformation;
        }

        public void setCanFixERXErrors(boolean canFixERXErrors) {
            _canFixERXErrors = canFixERXErrors;
        }

        public void setCanRefuse(boolean canRefuse) { _canRefuse = canRefuse; }

        public void setForceCall(boolean forceCall) {
            _forceCall = forceCall;
        }

        public void setInlineAlertSets(InlineAlertSet[] inlineAlertSet) {
            _inlineAlertSets = inlineAlertSet;
        }

        public void setMainERXMessage(String mainERXMessage) {
            _mainERXMessage = mainERXMessage;
        }

        public void setOrderNode(String orderNode) {
            _orderNode = orderNode;
        }

        public SessionPharmacyInfo getPharmacyInfo() {
            return _pharmacyInfo;
        }

        public void setPharmacyInfo(SessionPharmacyInfo pharmacyInfo) {
            _pharmacyInfo = pharmacyInfo;
        }

        private boolean _canFixERXErrors;
        /**
         * Starts as true, so a node allows refusal unless the response sets it false.
         */
        private boolean _canRefuse = true;
        private boolean _forceCall;
        private InlineAlertSet[] _inlineAlertSets;
        private String _mainERXMessage;
        private String _orderNode;
        /**
         * Read as the fallback source by getForceCall and getMainERXMessage.
         */
        private GetOrderSummary.Response _summaryInformation;
        private SessionPharmacyInfo _pharmacyInfo;
    }

    public static final String COMMAND_NAME = "Epic.Mobile.InBasket.RxRequest.LoadMessageEdit";
}
