/*
 * Models a status board load. The request names a report ID, and the response returns a report
 * name, a similar-name string and groups, each group holding case appointments. Each
 * CaseAppointment carries patient and case fields plus an array of ColumnData. Its helpers read
 * display text out of that array by fixed position: 0 for getPatientName, 1 for getProcedureTime,
 * 2 for getPrimaryProvider, 3 for getProcedureName and 4 for getPatientLocation. The column order
 * is therefore a contract. CaseEvent lists a case's progress events, and the additional-encounter
 * map lets an appointment hold extra Encounter entries keyed by type.
 */
package com.brivitra.clinical.anesthesia.statusboard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.PatientEncounter2;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.model.SurgeryCase;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class LoadStatusBoard {
    @RecordClass(name = "Epic.Mobile.Anesthesia.CaseAppointment")
    public static final class CaseAppointment implements PatientEncounter2, SurgeryCase, Serializable {
        private String _ORCaseID;
        private CaseEvent[] _caseProgressEvents;
        private int _caseTrackingColorValue;
        private ColumnData[] _columnValues;
        private String _displayStatus;
        private boolean _hasSimilarNameAlert;
        private String _lastEvent;
        private String _launchDAT;
        private String _patientID;
        private String _patientLegalName;
        private String _patientPreferredName;
        /**
         * Never initialized here, so it is null until setAdditionalEncounters runs;
         * putAdditionalEncounters and getAdditionalEncounterOfType both depend on that.
         */
        private HashMap<String, Encounter> _additionalEncounters;

        public String getLaunchDAT() {
            return this._launchDAT;
        }

        /**
         * Returns the launch DAT, so the encounter DAT and the launch DAT can never differ, and
         * setLaunchDAT changes both.
         */
        @Override
        @RecordProperty(local = true)
        public String getEncounterDAT() {
            return getLaunchDAT();
        }

        public void setLaunchDAT(String launchDAT) {
            this._launchDAT = launchDAT;
        }

        public ColumnData[] getColumnValues() {
            return this._columnValues;
        }

        public void setColumnValues(ColumnData[] columnDataArr) {
            this._columnValues = columnDataArr;
        }

        public int getCaseTrackingColorValue() {
            return this._caseTrackingColorValue;
        }

        public void setCaseTrackingColorValue(int caseTrackingColorValue) {
            this._caseTrackingColorValue = caseTrackingColorValue;
        }

        public CaseEvent[] getCaseProgressEvents() {
            return this._caseProgressEvents;
        }

        public void setCaseProgressEvents(CaseEvent[] caseEventArr) {
            this._caseProgressEvents = caseEventArr;
        }

        public String getDisplayStatus() {
            return this._displayStatus;
        }

        public void setDisplayStatus(String displayStatus) {
            this._displayStatus = displayStatus;
        }

        public String getLastEvent() {
            return this._lastEvent;
        }

        public void setLastEvent(String lastEvent) {
            this._lastEvent = lastEvent;
        }

        public String getPatientLegalName() {
            return this._patientLegalName;
        }

        public void setPatientLegalName(String patientLegalName) {
            this._patientLegalName = patientLegalName;
        }

        public String getPatientPreferredName() {
            return this._patientPreferredName;
        }

        public void setPatientPreferredName(String patientPreferredName) {
            this._patientPreferredName = patientPreferredName;
        }

        public boolean getHasSimilarNameAlert() {
            return this._hasSimilarNameAlert;
        }

        public void setHasSimilarNameAlert(boolean hasSimilarNameAlert) {
            this._hasSimilarNameAlert = hasSimilarNameAlert;
        }

        /**
         * Counts the non-empty values in the given column.
         */
        public int getCountForType(CaseColumn column) {
            // Picks the ColumnData at the enum's index and scans its value array. A short or null
            // column array, or a null value array, makes this throw instead of returning 0.
            String[] values = getColumnValues()[column.getIndex()].getValue();
            int count = 0;
            for (String value : values) {
                // Counts each value for which StringUtilsKt.isEmptyString is false; for example,
                // three values with one of them flagged empty give 2.
                if (!StringUtilsKt.isEmptyString(value)) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Joins the non-empty values in the given column with "; ".
         */
        public String getDataForType(CaseColumn column) {
            String[] values = getColumnValues()[column.getIndex()].getValue();
            StringBuilder builder = new StringBuilder("");
            for (String value : values) {
                if (!StringUtilsKt.isEmptyString(value)) {
                    // Checks whether anything was already appended, so the separator goes only
                    // between kept values. Kept values A and B give "A; B", a single kept value
                    // gets no separator, and no kept values give an empty string.
                    if (!StringUtilsKt.isEmptyString(builder.toString())) {
                        builder.append("; ");
                    }
                    builder.append(value);
                }
            }
            return builder.toString();
        }

        /**
         * These indexes match the fixed column positions read below: PROVIDER 2 is the column
         * getPrimaryProvider reads, and PROCEDURE 3 is the one getProcedureName reads.
         */
        public enum CaseColumn {
            PROVIDER(2), PROCEDURE(3);
            private final int index;

            CaseColumn(int index) {
                this.index = index;
            }

            public int getIndex() {
                return index;
            }
        }

        public String getPatientName() {
            // Reads only the first entry of column 0. If the column array or that column's value
            // array is too short or null, this throws rather than returning null. The other
            // position getters below follow the same rule.
            return getColumnValues()[0].getValue()[0];
        }

        public String getProcedureTime() {
            return getColumnValues()[1].getValue()[0];
        }

        public String getProcedureName() {
            return getColumnValues()[3].getValue()[0];
        }

        public String getPrimaryProvider() {
            return getColumnValues()[2].getValue()[0];
        }

        public String getPatientLocation() {
            // Position 4 is the highest any getter here reads, so the column values need at least
            // five entries for all these getters to work.
            return getColumnValues()[4].getValue()[0];
        }

        @Override
        public String getPatientID() {
            return _patientID;
        }

        public void setPatientID(String patientID) {
            _patientID = patientID;
        }

        @Override
        public String getORCaseID() {
            return _ORCaseID;
        }

        public void setORCaseID(String ORCaseID) {
            _ORCaseID = ORCaseID;
        }

        /**
         * Returns the stored map itself, so callers that modify it change this appointment's
         * encounters.
         */
        @Override
        public HashMap<String, Encounter> getAdditionalEncounters() {
            return _additionalEncounters;
        }

        public void putAdditionalEncounters(Map<String, Encounter> additionalEncounters) {
            // Merges into the existing map, so it throws if setAdditionalEncounters has not run.
            // Entries whose key is already present are replaced by the new ones.
            getAdditionalEncounters().putAll(additionalEncounters);
        }

        public void setAdditionalEncounters(HashMap<String, Encounter> encounters) {
            _additionalEncounters = encounters;
        }

        public Encounter getAdditionalEncounterOfType(String type) {
            // Returns null both when the type has no entry and when the entry maps to null, since
            // HashMap.get cannot tell these cases apart.
            return getAdditionalEncounters().get(type);
        }
    }

    @RecordClass(name = "Epic.Mobile.Anesthesia.CaseEvent")
    public static final class CaseEvent implements Serializable {
        private String _displayName;
        private String _displayTime;

        public String getDisplayName() {
            return this._displayName;
        }

        public void setDisplayName(String displayName) {
            this._displayName = displayName;
        }

        public String getDisplayTime() {
            return this._displayTime;
        }

        public void setDisplayTime(String displayTime) {
            this._displayTime = displayTime;
        }
    }

    @RecordClass(name = "Epic.Mobile.Anesthesia.ColumnData")
    public static final class ColumnData implements Serializable {
        private String _columnID;
        /**
         * Raw data is stored alongside the display values, but every helper in CaseAppointment
         * reads only _value.
         */
        private String[] _rawData;
        private String _tooltipText;
        private String[] _value;

        public String getColumnID() {
            return this._columnID;
        }

        public void setColumnID(String columnID) {
            this._columnID = columnID;
        }

        public String[] getValue() {
            return this._value;
        }

        public void setValue(String[] strArr) {
            this._value = strArr;
        }

        public String getTooltipText() {
            return this._tooltipText;
        }

        public void setTooltipText(String tooltipText) {
            this._tooltipText = tooltipText;
        }

        public String[] getRawData() {
            return this._rawData;
        }

        public void setRawData(String[] strArr) {
            this._rawData = strArr;
        }
    }

    @RecordClass(name = "Epic.Mobile.Anesthesia.LoadStatusBoard.Request")
    public static final class Request implements Serializable {
        private String _reportID;

        public String getReportID() {
            return this._reportID;
        }

        public void setReportID(String reportID) {
            this._reportID = reportID;
        }
    }

    @RecordClass(name = "Epic.Mobile.Anesthesia.LoadStatusBoard.Response")
    public static final class Response implements Serializable {
        /**
         * The groups hold the case appointments; the response holds no appointments directly.
         */
        private StatusBoardGroup[] _groups;
        private String _reportName;
        private String _similarPatientNameString;

        public String getReportName() {
            return this._reportName;
        }

        public void setReportName(String reportName) {
            this._reportName = reportName;
        }

        public StatusBoardGroup[] getGroups() {
            return this._groups;
        }

        public void setGroups(StatusBoardGroup[] statusBoardGroupArr) {
            this._groups = statusBoardGroupArr;
        }

        public String getSimilarPatientNameString() {
            return this._similarPatientNameString;
        }

        public void setSimilarPatientNameString(String similarPatientNameString) {
            this._similarPatientNameString = similarPatientNameString;
        }
    }

    @RecordClass(name = "Epic.Mobile.Anesthesia.StatusBoardGroup")
    public static final class StatusBoardGroup implements Serializable {
        /**
         * Null until setCaseAppointments runs; the getter returns the array itself.
         */
        private CaseAppointment[] _caseAppointments;
        private String _name;

        public String getName() {
            return this._name;
        }

        public void setName(String name) {
            this._name = name;
        }

        public CaseAppointment[] getCaseAppointments() {
            return this._caseAppointments;
        }

        public void setCaseAppointments(CaseAppointment[] caseAppointmentArr) {
            this._caseAppointments = caseAppointmentArr;
        }
    }
}
