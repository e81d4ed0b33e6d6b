/*
 * Carries one attestation filing exchange as two mutable Serializable beans, each serialized under
 * the record name in its RecordClass annotation. A caller fills Request through its setters, and
 * Response is read back through its getters; the classes hold no logic and share no state.
 */
package com.brivitra.clinical.anesthesia.attestations;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.clinical.anesthesia.anesthesia.Error;

public final class FileAttestation {
    /**
     * File request carrying the whole attestation plus the patient ID and DAT.
     */
    @RecordClass(name="Epic.Mobile.Anesthesia.FileAttestation.Request")
    public static final class Request implements Serializable
    {
        /**
         * Setters store references as given, so edits made to the Attestation object after
         * setAttestation show through this request.
         */
        private Attestation _attestation;
        private String _patientDAT;
        private String _patientID;

        public Attestation getAttestation()
        {
            return _attestation;
        }

        public String getPatientDAT()
        {
            return _patientDAT;
        }

        public String getPatientID()
        {
            return _patientID;
        }

        public void setAttestation(Attestation attestation)
        {
            _attestation = attestation;
        }

        public void setPatientDAT(String patientDAT)
        {
            _patientDAT = patientDAT;
        }

        public void setPatientID(String patientID)
        {
            _patientID = patientID;
        }
    }

    /**
     * File result: the attestation ID returned for the filed attestation, a success flag and any
     * errors. Unset fields stay null or false.
     */
    @RecordClass(name="Epic.Mobile.Anesthesia.FileAttestation.Response")
    public static final class Response implements Serializable
    {
        private String _attestationID;

        private Error[] _errors;

        /**
         * Nothing links _success to _errors or _attestationID: a response can report success while
         * still holding an errors array, so read each field on its own.
         */
        private boolean _success;

        public String getAttestationID()
        {
            return _attestationID;
        }

        /**
         * Returns the stored array itself, so writes into it change this response.
         */
        public Error[] getErrors()
        {
            return _errors;
        }

        public boolean getSuccess()
        {
            return _success;
        }

        public void setAttestationID(String attestationID)
        {
            _attestationID = attestationID;
        }

        public void setErrors(Error[] errors)
        {
            _errors = errors;
        }

        public void setSuccess(boolean isSuccessful)
        {
            _success = isSuccessful;
        }
    }
}
