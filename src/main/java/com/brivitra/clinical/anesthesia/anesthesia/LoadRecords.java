/*
 * Requests the records for one patient, named by ID and DAT, and returns an array of Record
 * entries with a flag about skipping encounter selection. Both records are plain holders with the
 * implicit constructor and no checks. Each field sits just above its own getter and setter.
 */
package com.brivitra.clinical.anesthesia.anesthesia;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

public final class LoadRecords {
    @RecordClass(name="Epic.Mobile.Anesthesia.LoadRecords.Request")
    public static final class Request implements Serializable {
        private String _patientDAT;

        public String getPatientDAT() {
            return _patientDAT;
        }

        public void setPatientDAT(String patientDAT) {
            this._patientDAT = patientDAT;
        }

        private String _patientID;

        public String getPatientID() {
            return _patientID;
        }

        public void setPatientID(String patientID) {
            this._patientID = patientID;
        }
    }

    @RecordClass(name="Epic.Mobile.Anesthesia.LoadRecords.Response")
    public static final class Response implements Serializable {
        /**
         * Holds the array passed to setRecords itself, so later changes to that array show through
         * getRecords.
         */
        private Record[] _records;

        public Record[] getRecords() {
            return _records;
        }

        public void setRecords(Record[] records) {
            this._records = records;
        }

        private boolean _skipEncounterSelection;

        public boolean getSkipEncounterSelection() {
            return _skipEncounterSelection;
        }

        public void setSkipEncounterSelection(boolean skipEncounterSelection) {
            this._skipEncounterSelection = skipEncounterSelection;
        }
    }
}
