/*
 * Keeps a snapshot of the open patient and encounter in a department-bound shared object. When the
 * snapshot is cleared, or replaced by a different patient or encounter, PatientLabelHelper is
 * asked to close the old one. The snapshot field is transient, so Java serialization leaves it
 * out.
 */
package com.brivitra.haiku.android.clinicalreview;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.HasAdditionalEncounters;
import com.brivitra.haiku.android.infrastructure.PatientLabelHelper;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import java.io.Serializable;
import java.util.Map;

public class SharedOpenEncounter extends SharedObject {
    private transient OpenEncounterSnapshot _patientHolder;

    @Override
    public ContextType getBoundContextType() {
        return ContextType.DEPARTMENT;
    }

    /**
     * A null patient or encounter clears the snapshot, closing any existing one first. Otherwise
     * the old snapshot is closed only if the patient ID or encounter DAT differs, and the new one
     * is always stored. Example: the same ID and DAT reopened from a new source replaces the
     * snapshot without a close.
     */
    public void updateOpenEncounter(Patient patient, Encounter encounter, OpenPatientSource originalOpenPatientSource, HaikuApplication myHaikuApplication) {
        if (patient == null || encounter == null) {
            if (_patientHolder != null) {
                PatientLabelHelper.closePatient(_patientHolder, myHaikuApplication);
            }
            _patientHolder = null;
            return;
        }

        if (_patientHolder != null) {
            final boolean differentPatient = !patient.getID().equals(_patientHolder.getPatient().getID());
            final boolean differentEncounter = !Encounter.getDAT(encounter).equals(Encounter.getDAT(_patientHolder.getEncounter()));

            // only close the patient if it has actually changed
            if (differentPatient || differentEncounter) {
                PatientLabelHelper.closePatient(_patientHolder, myHaikuApplication);
            }
        }

        _patientHolder = new OpenEncounterSnapshot(patient, encounter, originalOpenPatientSource);
    }

    /**
     * A fixed record of one patient, encounter and source that ignores any additional encounters.
     */
    private static class OpenEncounterSnapshot implements Serializable, PatientContext2 {
        private Patient patient;
        private Encounter encounter;
        private OpenPatientSource source;

        OpenEncounterSnapshot(Patient patient, Encounter encounter, OpenPatientSource source) {
            this.patient = patient;
            this.encounter = encounter;
            this.source = source;
        }


        @Override
        public Encounter getEncounter() {
            return encounter;
        }

        @Override
        public OpenPatientSource getOriginalOpenPatientSource() {
            return source;
        }

        @Override
        public Patient getPatient() {
            return patient;
        }

        @Override
        public void setAdditionalEncounters(HasAdditionalEncounters patientLabelProvider) {
            //Do nothing
        }

        @Override
        public void setAdditionalEncounters(Map<String, Encounter> additionalEncounters) {
            //Do nothing
        }
    }
}
