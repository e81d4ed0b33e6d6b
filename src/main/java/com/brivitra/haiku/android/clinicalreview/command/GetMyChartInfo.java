/*
 * Holds the two records exchanged for the GetMyChartInfo command: a Request carrying a patient's
 * _patientID and _patientDAT, and a Response carrying two boolean flags read back through getters.
 * Both are plain mutable beans, and the RecordClass name on each ties it to its transport record.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the GetMyChartInfo command.
 */
public final class GetMyChartInfo
{
    private GetMyChartInfo() {}

    /**
     * Both strings start null, so a Request sent before its setters run carries no IDs, and
     * nothing here checks them.
     */
    @RecordClass(name = "Epic.Mobile.Clinical.GetMyChartInfo.Request")
    public static final class Request implements Serializable {
        private String _patientDAT;
        private String _patientID;

        public String getPatientDAT() {
            return this._patientDAT;
        }

        public String getPatientID() {
            return this._patientID;
        }

        public void setPatientDAT(String patientDAT) {
            this._patientDAT = patientDAT;
        }

        public void setPatientID(String patientID) {
            this._patientID = patientID;
        }
    }

    /**
     * Both flags start false, so a Response with neither value set reads as false for both.
     */
    @RecordClass(name = "Epic.Mobile.Clinical.GetMyChartInfo.Response")
    public static final class Response implements Serializable {
        private boolean _encounterClosed;
        private boolean _myChartActive;

        public boolean getEncounterClosed() {
            return this._encounterClosed;
        }

        public boolean getMyChartActive() {
            return this._myChartActive;
        }

        public void setEncounterClosed(boolean encounterClosed) {
            this._encounterClosed = encounterClosed;
        }

        public void setMyChartActive(boolean myChartActive) {
            this._myChartActive = myChartActive;
        }
    }
}
