/*
 * Pairs a request record and a response record under one command name, both plain mutable beans
 * filled through setters. The caller fills the request with an order session, patient identifiers,
 * one primary plan ID and two arrays of other and discarded plan IDs. The response carries an
 * integer error code and message, a primary-coverage flag with its name, two arrays of
 * MedCoverageInformation, and the order node IDs it reports. Neither class checks or copies what
 * it is given, so getters return the same arrays that were set.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.MedCoverageInformation;
import com.brivitra.communication.serialization.RecordClass;

public class SaveRxBenefits {

    /**
     * Command identifier. The record names on the two nested classes repeat this string as
     * literals with a .Request or .Response suffix, so a change here must be made there too.
     */
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.SaveRxBenefits";

    @RecordClass(name="Epic.Mobile.OrderEntry.SaveRxBenefits.Request")
    public static class Request {

        /**
         * Discarded plans are kept apart from the other plans and from the single primary plan.
         * This is null until its setter runs.
         */
        private String[] _discardedPlanIDs;
        private String _orderSession;
        private String[] _otherPlanIDs;
        private String _patientDAT;
        private String _patientID;
        /**
         * Only one primary plan is held, while other and discarded plans travel as arrays.
         */
        private String _primaryPlanID;

        /**
         * Returns the stored array itself, not a copy, so a caller who changes its elements
         * changes this request.
         */
        public String[] getDiscardedPlanIDs() {
            return _discardedPlanIDs;
        }

        public String getOrderSession() {
            return _orderSession;
        }

        public String[] getOtherPlanIDs() {
            return _otherPlanIDs;
        }

        public String getPatientDAT() {
            return _patientDAT;
        }

        public String getPatientID() {
            return _patientID;
        }

        public String getPrimaryPlanID() {
            return _primaryPlanID;
        }

        public void setDiscardedPlanIDs(final String[] discardedPlanIDs) {
            _discardedPlanIDs = discardedPlanIDs;
        }

        public void setOrderSession(final String orderSession) {
            _orderSession = orderSession;
        }

        public void setOtherPlanIDs(final String[] otherPlanIDs) {
            _otherPlanIDs = otherPlanIDs;
        }

        public void setPatientDAT(final String patientDAT) {
            _patientDAT = patientDAT;
        }

        public void setPatientID(final String patientID) {
            _patientID = patientID;
        }

        public void setPrimaryPlanID(final String primaryPlanID) {
            _primaryPlanID = primaryPlanID;
        }

    }


    @RecordClass(name="Epic.Mobile.OrderEntry.SaveRxBenefits.Response")
    public static class Response {

        /**
         * Stays 0 until setErrorCode is called. The code gives no meaning to particular values.
         */
        private int _errorCode;
        private String _errorMessage;
        /**
         * False by default. Read it together with _primaryCoverageName, which stays null unless
         * set.
         */
        private boolean _hasPrimaryCoverage;
        /**
         * One of two separate coverage arrays; the other carries the DAW suffix. The class keeps
         * them apart and does not relate their entries.
         */
        private MedCoverageInformation[] _pendingMedCovInformation;
        private MedCoverageInformation[] _pendingMedCovInformationDAW;
        private String _primaryCoverageName;
        /**
         * Order node IDs reported back in the response. This is null unless setUpdatedOrderNodes
         * is called.
         */
        private String[] _updatedOrderNodes;

        public int getErrorCode() {
            return _errorCode;
        }

        public String getErrorMessage() {
            return _errorMessage;
        }

        public boolean getHasPrimaryCoverage() {
            return _hasPrimaryCoverage;
        }

        public MedCoverageInformation[] getPendingMedCovInformation() {
            return _pendingMedCovInformation;
        }

        public MedCoverageInformation[] getPendingMedCovInformationDAW() {
            return _pendingMedCovInformationDAW;
        }

        public String getPrimaryCoverageName() {
            return _primaryCoverageName;
        }

        public String[] getUpdatedOrderNodes() {
            return _updatedOrderNodes;
        }

        public void setErrorCode(final int errorCode) {
            _errorCode = errorCode;
        }

        public void setErrorMessage(final String errorMessage) {
            _errorMessage = errorMessage;
        }

        public void setHasPrimaryCoverage(final boolean hasPrimaryCoverage) {
            _hasPrimaryCoverage = hasPrimaryCoverage;
        }

        public void setPendingMedCovInformation(final MedCoverageInformation[] pendingMedCovInformation) {
            _pendingMedCovInformation = pendingMedCovInformation;
        }

        public void setPendingMedCovInformationDAW(final MedCoverageInformation[] pendingMedCovInformationDAW) {
            _pendingMedCovInformationDAW = pendingMedCovInformationDAW;
        }

        public void setPrimaryCoverageName(final String primaryCoverageName) {
            _primaryCoverageName = primaryCoverageName;
        }

        public void setUpdatedOrderNodes(final String[] updatedOrderNodes) {
            _updatedOrderNodes = updatedOrderNodes;
        }

    }
}
