package com.brivitra.inbasket.model.btg;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.infrastructure.btg.BTGData;
import com.brivitra.inbasket.model.IBPatient;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageCheckRequirements.Response")
public final class LoadMessageCheckRequirements$Response implements Serializable {
    private IBPatient _patient;
    private String[] _associatedEncounters;
    private boolean _messageTypeBTGChecksActive;
    private BTGData _breakTheGlassData;

    public LoadMessageCheckRequirements$Response(){}

    public IBPatient getPatient() {
        return _patient;
    }

    public String[] getAssociatedEncounters() {
        return _associatedEncounters;
    }

    /**
     * A primitive, so it reads false until set. A response that never received the flag looks the
     * same as one where the checks are off.
     */
    public boolean getMessageTypeBTGChecksActive() {
        return _messageTypeBTGChecksActive;
    }

    public BTGData getBreakTheGlassData() {
        return _breakTheGlassData;
    }

    /**
     * Reads the encounter through the patient and returns null when no patient is set. Callers
     * must handle null here even when the patient's encounter itself is set.
     */
    public String getEncounterDAT() {
        if (_patient != null) {
            return _patient.getEncounter();
        }

        return null;
    }

    public void setPatient(IBPatient patient) {
        _patient = patient;
    }

    public void setAssociatedEncounters(String[] associatedEncounters) {
        _associatedEncounters = associatedEncounters;
    }

    public void setMessageTypeBTGChecksActive(boolean isActive) {
        _messageTypeBTGChecksActive = isActive;
    }

    public void setBreakTheGlassData(BTGData data) {
        _breakTheGlassData = data;
    }
}
