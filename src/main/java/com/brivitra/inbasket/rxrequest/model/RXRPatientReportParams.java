package com.brivitra.inbasket.rxrequest.model;

import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

import java.io.Serializable;

/**
 * Holds the data needed to display a patient report.
 */
public class RXRPatientReportParams implements Serializable {
    private Patient _patient;
    private String _encounterDAT;
    private ReportType _type;
    private String _reportId;

    /**
     * Each constructor fills exactly one of type and report ID; the other is left as "" or null.
     */
    public RXRPatientReportParams(Patient patient, String encDAT, ReportType reportType) {
        this._patient = patient;
        this._encounterDAT = encDAT;
        this._type = reportType;
        // Blank rather than null, so getReportId never returns null for a report built from a
        // type.
        this._reportId = "";
    }

    public RXRPatientReportParams(Patient patient, String encDAT, String reportId) {
        this._patient = patient;
        this._encounterDAT = encDAT;
        this._reportId = reportId;
        this._type = null; // The type is unknown when only a report ID is given.
    }

    /**
     * Gets the encounter DAT for the patient.
     */
    public String getEncounterDAT() {
        return this._encounterDAT;
    }

    /**
     * Gets the patient data for the report.
     */
    public Patient getPatient() {
        return this._patient;
    }

    /**
     * Gets the report ID. Blank when the report was created from a report type.
     */
    public String getReportId() {
        return this._reportId;
    }

    /**
     * Gets the report type to display.
     */
    public ReportType getType() {
        return this._type;
    }

    /**
     * Sets the encounter DAT for the patient.
     * @param encounterDAT
     */
    public void setEncounterDAT(String encounterDAT) {
        this._encounterDAT = encounterDAT;
    }

    /**
     * Sets the patient data for the report.
     * @param patient
     */
    public void setPatient(Patient patient) {
        this._patient = patient;
    }

    /**
     * Sets the report ID.
     * @param reportId
     */
    public void setReportId(String reportId) {
        // Setting the ID does not clear the type, and setType does not clear the ID, so both can
        // end up set.
        this._reportId = reportId;
    }

    /**
     * Sets the report type to display.
     * @param reportType
     */
    public void setType(ReportType reportType) {
        this._type = reportType;
    }
}
