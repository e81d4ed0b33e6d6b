/*
 * Serializable request and response records for listing patient views, plus the entry type the
 * response returns. The Request sends view record identifiers with the visible list type and table
 * line. The Response returns an error message and an array of EDPatientListView entries. Each
 * class is a mutable bean: every getter and setter reads or writes one private field, with no
 * validation, no copying and no defaults beyond Java's zero and null.
 */
package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Has no fields or methods of its own; it only groups the three nested records under one name.
 */
public final class GetEDPatientListViews {
    /**
     * An entry type for the nonVisibleViews array in Response. Until set,
     * patientCount and type are 0.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.EDPatientListView")
    public static final class EDPatientListView implements Serializable {
        private int _patientCount;
        private int _type;
        /**
         * Unlike the two int fields, which start at 0, _viewRecord starts null and stays null
         * until setViewRecord runs.
         */
        private String _viewRecord;

        public int getPatientCount() {
            return this._patientCount;
        }

        public int getType() {
            return this._type;
        }

        public String getViewRecord() {
            return this._viewRecord;
        }

        public void setPatientCount(int patientCount) {
            this._patientCount = patientCount;
        }

        public void setType(int type) {
            this._type = type;
        }

        public void setViewRecord(String viewRecord) {
            this._viewRecord = viewRecord;
        }

    }

    /**
     * Sends the viewRecords array with the visible list type and table line. The response returns only
     * views that are not visible.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.GetEDPatientListViews.Request")
    public static final class Request implements Serializable {
        /**
         * The same array reference is stored and returned, so changes a caller makes to the array
         * after setting it show up through this request.
         */
        private String[] _viewRecords;
        /**
         * Both ints default to 0 when never set, so an unset request can't be told apart from one
         * explicitly set to 0.
         */
        private int _visibleListType;
        private int _visibleViewTableLine;

        public String[] getViewRecords() {
            return this._viewRecords;
        }

        public int getVisibleListType() {
            return this._visibleListType;
        }

        public int getVisibleViewTableLine() {
            return this._visibleViewTableLine;
        }

        public void setViewRecords(String[] viewRecords) {
            this._viewRecords = viewRecords;
        }

        public void setVisibleListType(int visibleListType) {
            this._visibleListType = visibleListType;
        }

        public void setVisibleViewTableLine(int visibleViewTableLine) {
            this._visibleViewTableLine = visibleViewTableLine;
        }
    }

    /**
     * Returns non-visible views and an error message. The array is null until set, so check it before
     * reading.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.GetEDPatientListViews.Response")
    public static final class Response implements Serializable {
        /**
         * Starts null, so a response with no error set returns null here rather than an empty
         * string.
         */
        private String _errorMessage;
        private EDPatientListView[] _nonVisibleViews;

        public String getErrorMessage() {
            return this._errorMessage;
        }

        public EDPatientListView[] getNonVisibleViews() {
            return this._nonVisibleViews;
        }

        public void setErrorMessage(String errorMessage) {
            this._errorMessage = errorMessage;
        }

        public void setNonVisibleViews(EDPatientListView[] nonVisibleViews) {
            this._nonVisibleViews = nonVisibleViews;
        }
    }
}
