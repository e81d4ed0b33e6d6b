/*
 * Holds a patient's identity, demographics and display labels as a serializable record and
 * converts to and from the shared Patient type. toPatient builds a Patient from this record's
 * getters. The second constructor copies a Patient's fields, takes the encounter separately, and
 * asks PatientLabelHelper for the gender labels, which is why it needs an Android Context. The
 * tooltip, warning, demographics and display-name fields are filled only through their setters and
 * are not passed to Patient by toPatient.
 */
package com.brivitra.inbasket.model;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientLabelHelper;

import java.io.Serializable;

/**
 * This will be representation of a class Patient record.
 *
 */
@RecordClass(name = "Epic.Mobile.InBasket.Patient")
public final class IBPatient implements Serializable {

    private String _patientID;
    private String _encounter;
    private String _patientName;
    private String _patientLegalName;
    private String _age;
    private String _sex;
    private String _sexCat;
    private String _genderTitle;
    private String _genderAbbv;
    private boolean _isDeceased;
    private String _tooltipTitle;
    private String _tooltipDetails;
    /**
     * When non-empty this overrides _patientName in getDisplayName.
     */
    private String _displayName;
    private String _MTZWarning;
    private String _demographics;

    public String getAge() {
        return _age;
    }

    public String getDemographics() {
        return _demographics;
    }

    public String getDisplayName() {
        // TextUtils.isEmpty treats both null and an empty string as missing, so either one makes
        // this fall back to _patientName.
        return !TextUtils.isEmpty(_displayName) ? _displayName : _patientName;
    }

    public String getEncounter() {
        return _encounter;
    }

    public String getGenderAbbv() {
        return _genderAbbv;
    }

    public String getGenderTitle() {
        return _genderTitle;
    }

    public boolean getIsDeceased() {
        return _isDeceased;
    }

    public String getMTZWarning() {
        return _MTZWarning;
    }

    public String getPatientID() {
        return _patientID;
    }

    public String getPatientLegalName() {
        return _patientLegalName;
    }

    public String getPatientName() {
        return _patientName;
    }

    public String getSex() {
        return _sex;
    }

    public String getSexCat() {
        return _sexCat;
    }

    public String getTooltipDetails() {
        return _tooltipDetails;
    }

    public String getTooltipTitle() {
        return _tooltipTitle;
    }

    public void setAge(String age) {
        _age = age;
    }

    public void setDemographics(String demographics) {
        _demographics = demographics;
    }

    public void setDisplayName(String displayName) {
        _displayName = displayName;
    }

    public void setEncounter(String encounter) {
        _encounter = encounter;
    }

    public void setGenderAbbv(String genderAbbv) {
        _genderAbbv = genderAbbv;
    }

    public void setGenderTitle(String genderTitle) {
        _genderTitle = genderTitle;
    }

    public void setIsDeceased(boolean isDeceased) {
        _isDeceased = isDeceased;
    }

    public void setMTZWarning(String MTZWarning) {
        _MTZWarning = MTZWarning;
    }

    public void setPatientID(String patientID) {
        _patientID = patientID;
    }

    public void setPatientLegalName(String patientLegalName) {
        _patientLegalName = patientLegalName;
    }

    public void setPatientName(String patientName) {
        _patientName = patientName;
    }

    public void setSex(String sex) {
        _sex = sex;
    }

    public void setSexCat(String sexCat) {
        _sexCat = sexCat;
    }

    public void setTooltipDetails(String tooltipDetails) {
        _tooltipDetails = tooltipDetails;
    }

    public void setTooltipTitle(String tooltipTitle) {
        _tooltipTitle = tooltipTitle;
    }

    public IBPatient() {
    }

    /**
     * Creates a Patient from the given IBPatient.
     * @param iBPatient The IBPatient to convert
     * @return A new Patient built from the IBPatient's fields
     */
    @RecordProperty(local = true)
    public static Patient toPatient(IBPatient iBPatient) {

        // A null argument fails on the first getter call. The fourth argument is getDisplayName(),
        // not getPatientName(). An IBPatient built from a Patient never sets a display name, so it
        // passes back its patientName in that position.
        return new Patient(iBPatient.getAge(),
                iBPatient.getPatientID(),
                iBPatient.getEncounter(),
                iBPatient.getDisplayName(),
                iBPatient.getPatientLegalName(),
                iBPatient.getSex(),
                iBPatient.getSexCat(),
                iBPatient.getGenderTitle(),
                iBPatient.getGenderAbbv(),
                iBPatient.getIsDeceased());
    }

    /**
     * The encounter comes from encounterCsn rather than from the Patient, and the display name,
     * tooltips, warning and demographics stay null.
     */
    public IBPatient(Patient patient, String encounterCsn, Context androidContext) {

        this.setAge(patient.getAge());
        this.setPatientID(patient.getID());
        this.setEncounter(encounterCsn);
        this.setPatientName(patient.getName());
        this.setPatientLegalName(patient.getLegalName());
        this.setSex(patient.getSex());
        this.setSexCat(patient.getSexCat());
        // Gender title and abbreviation are computed through the Context rather than copied from
        // the Patient, so they may differ from what the Patient holds.
        this.setGenderTitle(PatientLabelHelper.getGenderTitle(androidContext, patient));
        this.setGenderAbbv(PatientLabelHelper.getGenderAbbreviation(androidContext, patient));
        this.setIsDeceased(patient.isDeceased());

    }
}
