/*
 * Defines an immutable search request, a mutable response and the mode enum the request sends. A
 * caller builds Request with patient identifiers, paging values (count, results remaining, offset)
 * and a search term, either choosing a DxSearchMode or taking Clinical by default. The mode is
 * exposed in two forms: getMode gives the enum and is marked local, while getModeInt gives its
 * integer under the transport name Mode. Response splits Diagnosis results into database and
 * preference-list arrays and also carries error messages, a remaining count and a total.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.model.clinical.diagnosis.Diagnosis;
import com.brivitra.model.orderentry.ErrorMessage;

import java.io.Serializable;

public final class SearchDx {

    /**
     * Private constructor. The class only groups its nested types and is never instantiated.
     */
    private SearchDx() { }


    /**
     * Both nested record names are built from this constant, so renaming it renames them as well.
     */
    public static final String COMMAND_NAME = "Epic.Mobile.Clinical.Diagnosis.SearchDx";


    @RecordClass(name=COMMAND_NAME + ".Request")
    public static final class Request implements Serializable {

        /**
         * Page size is stored as given. Zero or negative values are not rejected here.
         */
        private final int _count;

        private final DxSearchMode _mode;

        private final int _offset;

        private final String _patientDAT;

        private final String _patientID;

        /**
         * Copied unchanged from the caller. Response has a field of the same name that the
         * responder sets.
         */
        private final int _resultsRemaining;

        private final String _searchTerm;


        public Request(final String patientID,
                       final String patientDAT,
                       final int count,
                       final int resultsRemaining,
                       final int offset,
                       final String searchTerm) {
            // The six-argument form defaults the mode to Clinical, so getModeInt returns 0 for
            // these requests.
            this(patientID, patientDAT, count, resultsRemaining, offset, searchTerm, DxSearchMode.Clinical);
        }


        public Request(final String patientID,
                       final String patientDAT,
                       final int count,
                       final int resultsRemaining,
                       final int offset,
                       final String searchTerm,
                       final DxSearchMode mode) {
            _patientID = patientID;
            _patientDAT = patientDAT;
            _count = count;
            _resultsRemaining = resultsRemaining;
            _offset = offset;
            _searchTerm = searchTerm;
            // The mode is not null-checked, so a request built with a null mode throws
            // NullPointerException from getModeInt.
            _mode = mode;
        }

        public int getCount() {
            return _count;
        }


        /**
         * Enum view for callers, marked local. The numeric form below carries the transport name
         * Mode.
         */
        @RecordProperty(local=true)
        public DxSearchMode getMode() {
            return _mode;
        }


        @RecordProperty(transportName="Mode")
        public int getModeInt() {
            // Reads the enum's package-private _value, so ChargeCapture gives 1 and Clinical gives
            // 0.
            return _mode._value;
        }


        public int getOffset() {
            return _offset;
        }


        public String getPatientDAT() {
            return _patientDAT;
        }


        public String getPatientID() {
            return _patientID;
        }


        public int getResultsRemaining() {
            return _resultsRemaining;
        }


        public String getSearchTerm() {
            return _searchTerm;
        }

    }


    @RecordClass(name=COMMAND_NAME + ".Response")
    public static final class Response implements Serializable {

        /**
         * Database matches and preference-list matches come back in separate arrays. Either may be
         * null if it was never set.
         */
        private Diagnosis[] _databaseResults;

        private ErrorMessage[] _errorMessages;

        private Diagnosis[] _preferenceListResults;

        /**
         * The remaining and total counts are stored as set. Nothing checks them against the
         * lengths of the result arrays.
         */
        private int _resultsRemaining;

        private int _total;


        public Diagnosis[] getDatabaseResults() {
            return _databaseResults;
        }


        public ErrorMessage[] getErrorMessages() {
            return _errorMessages;
        }


        public Diagnosis[] getPreferenceListResults() {
            return _preferenceListResults;
        }


        public int getResultsRemaining() {
            return _resultsRemaining;
        }


        public int getTotal() {
            return _total;
        }


        public void setDatabaseResults(Diagnosis[] databaseResults) {
            _databaseResults = databaseResults;
        }


        public void setErrorMessages(ErrorMessage[] errorMessages) {
            _errorMessages = errorMessages;
        }


        public void setPreferenceListResults(Diagnosis[] preferenceListResults) {
            _preferenceListResults = preferenceListResults;
        }


        public void setResultsRemaining(int resultsRemaining) {
            _resultsRemaining = resultsRemaining;
        }


        public void setTotal(int total) {
            _total = total;
        }

    }

    /**
     * Each constant carries a fixed integer. Because getModeInt reads _value and not the ordinal,
     * reordering the constants does not change the number.
     */
    public enum DxSearchMode {
        Clinical(0), ChargeCapture(1);
        final int _value;
        DxSearchMode(int value) {
            _value = value;
        }
    }

}
