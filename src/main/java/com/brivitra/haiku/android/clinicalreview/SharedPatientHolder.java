/*
 * Holds the open patient, encounter and open source for a patient-bound shared context, along with
 * additional encounters keyed by name and lab scan flags. onPatientLoaded fills the fields, marks
 * the patient open and tells the PatientScanManager, which onAttachToContext must have set first.
 * markPatientClosing sets the flag that shouldClosePatient reports to the activities checking it.
 */
package com.brivitra.haiku.android.clinicalreview;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.HasAdditionalEncounters;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import java.util.HashMap;
import java.util.Map;

public class SharedPatientHolder extends SharedObject implements PatientContext, PatientContext2, HasAdditionalEncounters, PatientLoadedListener {
    private Patient _patient;
    private Encounter _encounter;
    private OpenPatientSource _originalOpenPatientSource;

    private boolean _shouldExitPatient;
    private boolean _isPatientOpen;

    /**
     * Filled by putAll, so a repeated name keeps the newer encounter; getAdditionalEncounters
     * hands out this same map.
     */
    private final HashMap<String, Encounter> _additionalEncounters;
    private boolean _labPatientScanMatchedEncounter ;
    private boolean _labPatientScanAlertOverridden;
    private boolean _labPatientWasScanned ;
    private String _labPatientScanAltID;
    private PatientScanManager _patientScanManager;

    {
        _shouldExitPatient = false;
        _isPatientOpen = false;

        _additionalEncounters = new HashMap<>();
        _labPatientScanMatchedEncounter = false;
        _labPatientScanAlertOverridden = false;
        _labPatientWasScanned = false;
        _labPatientScanAltID = "";
    }

    public static boolean hasOpenSharedPatientHolder(EpicSettings epicSettings){
        // True only for a patient-typed settings object whose holder exists, is open and has a
        // patient; null settings give false. The holder is looked up as many as three times.
        return epicSettings != null && ContextType.PATIENT.equals(epicSettings.getType()) &&
                epicSettings.sharedObject(SharedPatientHolder.class) != null &&
                epicSettings.sharedObject(SharedPatientHolder.class).isPatientOpen() &&
                epicSettings.sharedObject(SharedPatientHolder.class).getPatient() != null;
    }

    private void markPatientOpen() {
        _isPatientOpen = true;
    }

    private void setEncounter(Encounter encounter) {
        this._encounter = encounter;
    }

    private void setPatient(Patient patient) {
        this._patient = patient;
    }

    public Encounter getAdditionalEncounterOfType(String name) {
        return getAdditionalEncounters().get(name);
    }

    @Override
    public Map<String, Encounter> getAdditionalEncounters() {
        return _additionalEncounters;
    }

    @Override
    public ContextType getBoundContextType() {
        return ContextType.PATIENT;
    }

    @Override
    public Encounter getEncounter() {
        return _encounter;
    }

    public boolean getLabPatientScanAlertOverridden() {
        return _labPatientScanAlertOverridden;
    }

    public String getLabPatientScanAltID() {
        return _labPatientScanAltID;
    }

    public boolean getLabPatientScanMatchedEncounter() {
        return _labPatientScanMatchedEncounter;
    }

    public boolean getLabPatientWasScanned() {
        return _labPatientWasScanned;
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        return _originalOpenPatientSource;
    }

    @Override
    public Patient getPatient() {
        return _patient;
    }

    public boolean isPatientOpen() {
        return _isPatientOpen;
    }

    public void markPatientClosing() {
        _shouldExitPatient = true;
    }

    @Override
    protected void onAttachToContext(EpicSettings newEpicSettings) {
        super.onAttachToContext(newEpicSettings);
        // onPatientLoaded uses this without a null check, so a load before attachment would throw.
        _patientScanManager = PatientScanManager.Companion.getInstance(newEpicSettings);
    }

    @Override
    public void onPatientLoaded(Patient patient, Encounter encounter, OpenPatientSource originalOpenPatientSource) {
        setPatient(patient);
        setEncounter(encounter);
        setOriginalOpenPatientSource(originalOpenPatientSource);
        markPatientOpen();

        // A null patient, ID, encounter or DAT reaches the scan manager as an empty string.
        String patientID = "";
        if (patient != null && patient.getID() != null) {
            patientID = patient.getID();
        }

        String patientDAT = "";
        if (encounter != null && encounter.getDAT() != null) {
            patientDAT = encounter.getDAT();
        }

        _patientScanManager.onPatientOpened(patientID, patientDAT);
    }

    public void putAdditionalEncounters(Map<String, Encounter> encounters) {
        // Null or empty input is ignored, so a later load never clears earlier entries.
        if (encounters == null || encounters.isEmpty()) {
            return;
        }
        getAdditionalEncounters().putAll(encounters);
    }

    @Override
    public void setAdditionalEncounters(HasAdditionalEncounters patientLabelProvider) {
        // The provider must be non-null; its map then passes through the same null and empty
        // check.
        putAdditionalEncounters(patientLabelProvider.getAdditionalEncounters());
    }

    public void setLabPatientScanAlertOverridden(boolean isOverridden) {
        _labPatientScanAlertOverridden = isOverridden;
    }

    public void setLabPatientScanAltID(String id) {
        _labPatientScanAltID = id;
    }

    public void setLabPatientScanMatchedEncounter(boolean matched) {
        // Example: with the alert overridden, matched=true sets wasScanned to false; without the
        // override, it sets it to true. matched=false leaves wasScanned alone. Either way the
        // override flag is reset, so it counts for one call only.
        _labPatientScanMatchedEncounter = matched;

        if (matched) {
            _labPatientWasScanned = !_labPatientScanAlertOverridden;
        }

        _labPatientScanAlertOverridden = false;
    }

    public void setLabPatientWasScanned(boolean wasScanned) {
        _labPatientWasScanned = wasScanned;
    }

    public void setOriginalOpenPatientSource(OpenPatientSource originalOpenPatientSource) {
        this._originalOpenPatientSource = originalOpenPatientSource;
    }

    public boolean shouldClosePatient() {
        return _shouldExitPatient;
    }

    @Override
    public void setAdditionalEncounters(Map<String, Encounter> additionalEncounters) {
        putAdditionalEncounters(additionalEncounters);
    }
}
