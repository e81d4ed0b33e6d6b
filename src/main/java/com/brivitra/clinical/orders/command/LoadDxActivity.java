/*
 * Declares the request and response records for loading diagnosis activity within an order
 * session. Request is fixed at construction with a session string and a sign-workflow flag, and
 * offers only getters. Response is filled through setters with encounter diagnoses, three quick
 * lists, orders, error messages and several mode values. It adds one derived check,
 * canAddDiagnoses, which is computed from the add mode rather than stored.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.model.clinical.diagnosis.DxQuickListButton;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.orderentry.AssociationOrder;
import com.brivitra.model.orderentry.ErrorMessage;

import java.io.Serializable;

public final class LoadDxActivity {
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.LoadDxActivity";

    /**
     * Private so the outer class, which only groups the command name and the nested types, is
     * never instantiated.
     */
    private LoadDxActivity() {
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.LoadDxActivity.Response")
    public static final class Response implements Serializable {
        private boolean _DBCMode;
        private int _autoAssociation;
        private DxQuickListButton[] _commonDxQuickList;
        /**
         * Only canAddDiagnoses interprets this value; getDxAddMode returns the raw number.
         */
        private int _dxAddMode;
        private boolean _enableDDx;
        private EncounterDiagnosis[] _encounterDiagnoses;
        private ErrorMessage[] _errorMessages;
        private AssociationOrder[] _orders;
        /**
         * The common, previous and problem-list quick lists are separate arrays held by reference.
         * Each may be null when never set.
         */
        private DxQuickListButton[] _previousDxQuickList;
        private DxQuickListButton[] _problemListDxQuickList;

        /**
         * Derived on each call from _dxAddMode and backed by no field of its own. It needs no
         * setter and stays in step with setDxAddMode.
         */
        @RecordProperty(local = true)
        public boolean canAddDiagnoses() {
            // True only for positive modes other than 2. A mode of 1 or 3 gives true, while 0, 2
            // or any negative mode gives false.
            int i = this._dxAddMode;
            return i > 0 && i != 2;
        }

        public int getAutoAssociation() {
            return this._autoAssociation;
        }

        public DxQuickListButton[] getCommonDxQuickList() {
            return this._commonDxQuickList;
        }

        public boolean getDBCMode() {
            return this._DBCMode;
        }

        public int getDxAddMode() {
            return this._dxAddMode;
        }

        public boolean getEnableDDx() {
            return this._enableDDx;
        }

        public EncounterDiagnosis[] getEncounterDiagnoses() {
            return this._encounterDiagnoses;
        }

        public ErrorMessage[] getErrorMessages() {
            return this._errorMessages;
        }

        public AssociationOrder[] getOrders() {
            return this._orders;
        }

        public DxQuickListButton[] getPreviousDxQuickList() {
            return this._previousDxQuickList;
        }

        public DxQuickListButton[] getProblemListDxQuickList() {
            return this._problemListDxQuickList;
        }

        public void setAutoAssociation(int autoAssociation) {
            this._autoAssociation = autoAssociation;
        }

        public void setCommonDxQuickList(DxQuickListButton[] commonDxQuickList) {
            this._commonDxQuickList = commonDxQuickList;
        }

        public void setDBCMode(boolean DBCMode) {
            this._DBCMode = DBCMode;
        }

        public void setDxAddMode(int dxAddMode) {
            this._dxAddMode = dxAddMode;
        }

        public void setEnableDDx(boolean enableDDx) {
            this._enableDDx = enableDDx;
        }

        public void setEncounterDiagnoses(EncounterDiagnosis[] encounterDiagnoses) {
            this._encounterDiagnoses = encounterDiagnoses;
        }

        public void setErrorMessages(ErrorMessage[] errorMessages) {
            this._errorMessages = errorMessages;
        }

        public void setOrders(AssociationOrder[] orders) {
            this._orders = orders;
        }

        public void setPreviousDxQuickList(DxQuickListButton[] previousDxQuickList) {
            this._previousDxQuickList = previousDxQuickList;
        }

        public void setProblemListDxQuickList(DxQuickListButton[] problemListDxQuickList) {
            this._problemListDxQuickList = problemListDxQuickList;
        }
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.LoadDxActivity.Request")
    public static final class Request implements Serializable {
        /**
         * Final fields with no setters, so a Request cannot change after it is built. orderSession
         * is stored as given, null included, unlike the empty-string substitution in
         * GetSearchFreqs.Request.
         */
        private final String _orderSession;
        private final boolean _signWorkflow;

        public Request(String orderSession, boolean signWorkflow) {
            this._orderSession = orderSession;
            this._signWorkflow = signWorkflow;
        }

        public String getOrderSession() {
            return this._orderSession;
        }

        public boolean getSignWorkflow() {
            return this._signWorkflow;
        }
    }
}
